/*
 * Wraps the view model's random template pick as a plain () -> Unit callback.
 */
package com.syvefen.app.ui.screens

import com.syvefen.app.ui.CollageViewModel

internal class SelectRandomTemplateAction(
    private val viewModel: CollageViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.selectRandomTemplate()
    }
}
