// Working replacement for the media picker (com.dmcbig.mediapicker): a preview host that tells its pages which one shows.
package com.dmcbig.mediapicker

interface CurrentIndexInterface {
    fun getCurrentIndex(): Int
}
