/*
 * Adds undo and redo icon buttons to a row. Each button calls the matching view-model method and
 * is disabled when the UI state reports that step as unavailable.
 */
package com.syvefen.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Redo
import androidx.compose.material.icons.automirrored.filled.Undo
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.syvefen.app.R
import com.syvefen.app.ui.CollageViewModel
import com.syvefen.app.ui.EditorUiState

@Composable
internal fun RowScope.EditorTopBarActions(
    model: CollageViewModel,
    state: EditorUiState,
) {
    // As a RowScope extension, this can only be called inside a Row, such as a top app bar's
    // actions slot.
    IconButton(onClick = model::undo, enabled = state.canUndo) {
        Icon(
            Icons.AutoMirrored.Filled.Undo,
            contentDescription = stringResource(R.string.undo),
        )
    }
    // The enabled flag is read from state on each recomposition, so the button turns on once
    // canRedo becomes true.
    IconButton(onClick = model::redo, enabled = state.canRedo) {
        Icon(
            Icons.AutoMirrored.Filled.Redo,
            contentDescription = stringResource(R.string.redo),
        )
    }
}
