/*
 * Holds one playlist item: its source path, whether it loops, and during.
 */
package com.galvomex.lib.videoplayer.bean

class MediaData(var path: String, var loop: Boolean = true, var during: Long = 0)
