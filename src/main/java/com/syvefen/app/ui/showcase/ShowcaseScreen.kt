/*
 * Lets the user choose one of the collage designs in Decor.designThemes and then photos for it,
 * and reports both through onDesignChosen. Each design is shown as a tappable preview card with an
 * eye button that opens a full-size dialog. Both the card and the dialog's main button call start,
 * which stores the design in pending and launches the multi-photo picker. The picker's callback is
 * the only place where the design and the photos are brought together. previewTheme alone controls
 * the dialog: a non-null value shows it and null hides it.
 */
package com.syvefen.app.ui.showcase

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.syvefen.app.collage.Decor
import com.syvefen.app.collage.Theme

/** Max photos per collage. */
private const val MAX_PHOTOS = 10

/**
 * The showcase gallery. Each design is shown as a preview card. Tapping a design opens the photo
 * picker for that design; the eye icon opens a full-size preview.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShowcaseScreen(
    onBack: () -> Unit,
    onDesignChosen: (Theme, List<Uri>) -> Unit,
) {
    // Holds the design between launching the picker and receiving its result; only start sets it
    // and only the picker callback clears it.
    val pendingState = remember { mutableStateOf<Theme?>(null) }
    var pending by pendingState
    // The design shown in the full-size dialog, or null when no dialog is open.
    val previewThemeState = remember { mutableStateOf<Theme?>(null) }
    var previewTheme by previewThemeState

    // The callback reads pending and then clears it on every result, so a later launch never sees
    // a stale design. If the user cancels, uris is empty and nothing is reported. A result that
    // arrives with no pending design is dropped. The contract caps the selection at MAX_PHOTOS,
    // which is 10.
    val picker = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickMultipleVisualMedia(MAX_PHOTOS),
        onResult = { uris ->
            val design = pending
            pending = null
            if (design != null && uris.isNotEmpty()) onDesignChosen(design, uris)
        },
    )

    // Remembers the chosen design and opens the image picker for it.
    fun start(design: Theme) = start(picker, pendingState, design)

    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsShowcaseScreen.topBarTitle,
                navigationIcon = {
                    IconButton(onClick = onBack, content = ComposableSingletonsShowcaseScreen.backIcon)
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp),
        ) {
            // The intro text is a single item placed ahead of the per-design entries.
            item(content = ComposableSingletonsShowcaseScreen.intro)
            // One entry per design, in the order Decor.designThemes gives them.
            items(Decor.designThemes) { design ->
                Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Tapping the card opens the photo picker straight away and skips the preview
                    // dialog.
                    Card(onClick = { start(design) }, modifier = Modifier.fillMaxWidth()) {
                        DesignPreview(design, Modifier.fillMaxWidth())
                    }
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        // Only sets previewTheme, which makes the dialog below appear; it does not
                        // start picking.
                        IconButton(onClick = { previewTheme = design }) {
                            Icon(Icons.Filled.Visibility, "Preview ${design.name}", tint = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                }
            }
        }
    }

    // Full-size preview of a design; picking from here starts the photo picker.
    previewTheme?.let { d ->
        Dialog(
            onDismissRequest = { previewTheme = null },
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            // Because usePlatformDefaultWidth is false, the surface can fill 94% of the window
            // width rather than the platform's narrower default dialog width. Its height is capped
            // at 780dp.
            Surface(
                modifier = Modifier.fillMaxWidth(0.94f).heightIn(max = 780.dp),
                shape = RoundedCornerShape(22.dp),
                color = MaterialTheme.colorScheme.surface,
            ) {
                PreviewDialogContent(picker, d, previewThemeState, pendingState)()
            }
        }
    }
}

/**
 * Remembers the chosen design in [pendingState] and opens the image picker for it.
 */
internal fun start(
    picker: ManagedActivityResultLauncher<PickVisualMediaRequest, List<Uri>>,
    pendingState: MutableState<Theme?>,
    theme: Theme,
) {
    // Set before launching because the asynchronous result callback reads the design from this
    // state, not from the call.
    pendingState.value = theme
    // ImageOnly limits the picker to images, so videos cannot be chosen even though the
    // contract accepts visual media in general.
    picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
}
