/*
 * Renders the scrollable body of a dialog that previews one Theme, with a header showing its icon
 * and name, a card of sample content, a note and a full-width button. The two MutableState slots
 * are shared with the caller, and setting previewThemeState to null is how both the close button
 * and the main button leave the preview. The main button then calls start with the picker,
 * pendingState and theme. Because invoke is an operator, callers render it by calling the instance
 * itself.
 */
package com.syvefen.app.ui.showcase

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.syvefen.app.collage.Theme

/**
 * The constructor only stores these four values, and each is read when a button is clicked.
 */
internal class PreviewDialogContent(
    val picker: ManagedActivityResultLauncher<PickVisualMediaRequest, List<Uri>>,
    val theme: Theme,
    val previewThemeState: MutableState<Theme?>,
    val pendingState: MutableState<Theme?>
) {
    @Composable
    operator fun invoke() {
        // The column scrolls because the header, the sample card, the note and the button together
        // may be taller than the dialog.
        Column(
            modifier = Modifier.padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon and the name are joined with two spaces into one title line.
                Text(
                    text = "${theme.icon}  ${theme.name}",
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.SemiBold
                )
                // Closing the preview clears the previewed theme.
                IconButton(
                    onClick = remember { { previewThemeState.value = null } },
                    content = ComposableSingletonsShowcaseScreen.closeIcon
                )
            }
            Card {
                // samplePreviewContent(theme) returns a lambda, which is called with the card's
                // ColumnScope as its receiver so the sample is laid out inside the card.
                samplePreviewContent(theme)(this)
            }
            Text(
                text = "Sample preview — your own photos fill it in, and every word is editable.",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // Leaves the preview and starts picking photos for this theme.
            val onCreate = remember(picker, theme) {
                {
                    // The lambda is only rebuilt when picker or theme changes, while the two
                    // states are read at the moment of the click.
                    previewThemeState.value = null
                    start(picker, pendingState, theme)
                }
            }
            Button(
                onClick = onCreate,
                modifier = Modifier.fillMaxWidth(),
                content = ComposableSingletonsShowcaseScreen.useDesignLabel
            )
        }
    }
}
