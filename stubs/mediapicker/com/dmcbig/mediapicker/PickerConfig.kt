// Working replacement for the media picker (com.dmcbig.mediapicker): the extras and result codes the app uses.
package com.dmcbig.mediapicker

object PickerConfig {
    const val SELECT_MODE = "select_mode"
    const val MAX_SELECT_SIZE = "max_select_size"
    const val MAX_SELECT_COUNT = "max_select_count"
    const val PRE_RAW_LIST = "pre_raw_List"
    const val MEDIA = "media"
    const val ALBUM_TYPE = "album_type"
    const val EXTRA_RESULT = "select_result"

    // select modes
    const val PICKER_IMAGE = 100
    const val PICKER_IMAGE_VIDEO = 101
    const val PICKER_VIDEO = 102
    /** Images and videos, with a tile that asks the caller to record a video. */
    const val PICKER_IMAGE_VIDEO_RECORD = 103

    // result codes
    const val RESULT_CODE = 19901026
    const val RESULT_UPDATE_CODE = 1990
    const val RESULT_RECORD_VIDEO = 102
}
