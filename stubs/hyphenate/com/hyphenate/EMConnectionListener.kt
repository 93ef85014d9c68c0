// Working replacement of the Hyphenate IM SDK for one device: connection events (login connects).
package com.hyphenate

interface EMConnectionListener {
    fun onConnected()

    fun onDisconnected(error: Int)
}
