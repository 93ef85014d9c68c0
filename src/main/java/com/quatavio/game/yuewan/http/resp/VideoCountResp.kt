/*
 * Holds three immutable integer counts, with data-class equality, hashing and copy.
 */
package com.quatavio.game.yuewan.http.resp

data class VideoCountResp(val likeVideo: Int,
                          val smallVideo: Int,
                          val weMedia: Int)
