/*
 * Holds one optional spendUserId, set through the constructor or later.
 */
package com.quatavio.game.yuewan.http.req

class FindOperateLicenseBo constructor(var spendUserId : String? = null)
