// Working replacement for anko's find (org.jetbrains.anko): looks up a child view by id with its type.
package org.jetbrains.anko

import android.view.View

fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!
