// Working replacement of the Hyphenate IM SDK for one device: client options (the local store needs none).
package com.hyphenate.chat

class EMOptions
