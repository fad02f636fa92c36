package com.syvefen.app.ui.showcase

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.syvefen.app.collage.Theme

/**
 * The design drawn full width inside a card's column, its tiles filled with the bundled sample
 * photos.
 */
internal fun samplePreviewContent(theme: Theme): @Composable ColumnScope.() -> Unit = {
    DesignPreview(theme, Modifier.fillMaxWidth(), showSamples = true)
}
