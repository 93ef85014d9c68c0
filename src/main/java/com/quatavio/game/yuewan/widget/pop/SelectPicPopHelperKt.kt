package com.quatavio.game.yuewan.widget.pop

/**
 * Gallery request code. It must stay different from TAKE_PICTURE (0) and 6709.
 */
val CHOOSE_PICTURE = 1
