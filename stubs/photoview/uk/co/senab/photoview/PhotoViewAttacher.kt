// Working replacement for PhotoView (uk.co.senab.photoview): holds the tap listener type the app implements.
package uk.co.senab.photoview

import android.view.View

class PhotoViewAttacher private constructor() {

    interface OnPhotoTapListener {
        /** x and y are the tap's position as fractions of the view's width and height. */
        fun onPhotoTap(view: View?, x: Float, y: Float)
    }
}
