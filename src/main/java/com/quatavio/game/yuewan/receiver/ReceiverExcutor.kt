/*
 * Base for broadcast handlers: action names the intent action, and excute receives that intent's
 * extras.
 */
package com.quatavio.game.yuewan.receiver

import android.os.Bundle

abstract class ReceiverExcutor(
    var action: String? = null
) {
    abstract fun excute(bundle: Bundle?)
}
