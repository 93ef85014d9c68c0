/*
 * Lists search categories, each carrying a type string equal to its own name, for code that passes
 * the search kind as text.
 */
package com.quatavio.game.yuewan.constant

enum class SearchType(val type: String) {
    SORT("SORT"),
    VIDEO("VIDEO"),
    SMALLVIDEO("SMALLVIDEO"),
    WE_VIDEO("WE_VIDEO"),
    SMALL_VIDEO("SMALL_VIDEO"),
    VIDEO_ALL("VIDEO_ALL"),
    SMALL_VIDEO_ALL("SMALL_VIDEO_ALL"),
    SMALL_VIDEO_USER("SMALL_VIDEO_USER"),
    SMALL_VIDEO_MUSIC("SMALL_VIDEO_MUSIC"),
    MUSIC_ALL("MUSIC_ALL"),
}
