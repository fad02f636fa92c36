/*
 * Wraps the view model's background-image clearing as a plain no-argument callback object.
 */
package com.syvefen.app.ui.screens

import com.syvefen.app.ui.CollageViewModel

internal class ClearBackgroundImageAction(private val model: CollageViewModel) : () -> Unit {
    override fun invoke() = model.clearBackgroundImage()
}
