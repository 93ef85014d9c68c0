/*
 * Carries three withdraw settings as text; each stays null unless the JSON supplies it.
 */
package com.quatavio.game.yuewan.http.resp

class MwCommissionConfig{
    var balanceWithdrawRate: String? = null
    var coinWithdrawRate: String? = null
    var withdrawCycle: String? = null
}
