/*
 * Builds the collage editor screen on top of CollageViewModel and EditorUiState. The screen reads
 * everything it shows from the state it is handed and sends every edit to the model. Edits from
 * the canvas, the five tool tabs, the slot sheet, the top bar and the two photo pickers all flow
 * the same way, and the model's new state redraws the screen. The remembered slotSheet and
 * replaceSlot values pass a slot index from a canvas tap to the sheet, and from the sheet through
 * the picker's result callback. canvasMinDp is handed to EditorCanvas and read again by the save
 * button, so export gets whatever value it holds at the moment of the click.
 */
package com.syvefen.app.ui.screens

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.FlipToBack
import androidx.compose.material.icons.filled.FlipToFront
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.AssistChip
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvefen.app.collage.Backdrop
import com.syvefen.app.collage.CollageAspect
import com.syvefen.app.collage.Decor
import com.syvefen.app.collage.OverlayFont
import com.syvefen.app.collage.PhotoFilter
import com.syvefen.app.ui.CollageViewModel
import com.syvefen.app.ui.EditorUiState
import com.syvefen.app.ui.editor.TemplateGallerySheet

/** Background colours on offer: those of the style presets and the themes. */
private val backgroundColors =
    (Decor.stylePresets.map { it.backgroundColor } + Decor.themes.map { it.backgroundColor }).distinct()

/** Text colours on offer: those of the text presets and the theme titles. */
private val overlayColors =
    (Decor.textPresets.map { it.colorArgb } + Decor.themes.map { it.titleColorArgb }).distinct()

/**
 * The collage editor: the canvas, a tab of tools per [EditTab], the slot sheet for a tapped slot,
 * and undo, redo and save in the top bar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditorScreen(model: CollageViewModel, state: EditorUiState, onExit: () -> Unit) {
    val context = LocalContext.current
    val density = LocalDensity.current.density
    // Shared with EditorCanvas; the save button reads it only when clicked, not while composing.
    val canvasMinDp = remember { mutableFloatStateOf(0f) }
    val cutoutCache = model.cutoutCache.collectAsState()
    // Index of the slot whose bottom sheet is open; null means no sheet is shown.
    val slotSheet = remember { mutableStateOf<Int?>(null) }
    // Slot waiting for a picked photo; the slot sheet sets it before launching slotPicker.
    val replaceSlot = remember { mutableStateOf<Int?>(null) }
    var tab by remember { mutableStateOf(EditTab.LAYOUT) }
    val snackbar = remember { SnackbarHostState() }
    // The picker's result carries only the Uri; the slot sheet stores the slot it asked for.
    val slotPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        val slot = replaceSlot.value
        // Cleared before the null check, so a cancelled pick also forgets the slot and a later
        // result cannot land in it.
        replaceSlot.value = null
        if (uri != null && slot != null) model.replaceSlotPhoto(slot, uri)
    }
    // A cancelled pick gives a null Uri and leaves the background as it was.
    val backgroundPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) model.setBackgroundImage(uri)
    }
    // Each message shows once and is then cleared.
    LaunchedEffect(state.message) {
        // A null message ends the effect at once, so clearing a message starts no snackbar.
        val message = state.message ?: return@LaunchedEffect
        // showSnackbar suspends until the snackbar goes away, so clearMessage runs only
        // afterwards. If state.message changes first, the LaunchedEffect key changes, this
        // coroutine is cancelled, and the new message starts over.
        snackbar.showSnackbar(message)
        model.clearMessage()
    }

    // The save button is disabled while isExporting is set, so a second export cannot start on top
    // of a running one.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(state.template?.name.orEmpty()) },
                navigationIcon = { EditorBackButton(onExit) },
                actions = {
                    EditorTopBarActions(model, state)
                    IconButton(
                        onClick = { model.export(context, canvasMinDp.floatValue, density) },
                        enabled = !state.isExporting,
                    ) { Icon(Icons.Filled.Save, contentDescription = "Save") }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbar) },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // weight(1f) gives the canvas whatever height is left after the tab row and the 230dp
            // tool panel.
            BoxWithConstraints(
                Modifier.weight(1f).fillMaxWidth().padding(12.dp),
                contentAlignment = Alignment.Center,
            ) {
                // With no template the canvas area stays empty.
                state.template?.let { EditorCanvas(state, it, model, canvasMinDp, cutoutCache, slotSheet) }
                // The Box stacks children, so the spinner is centred over the canvas.
                if (state.isExporting) CircularProgressIndicator()
            }
            // The selected index is the tab's ordinal, and the tabs are emitted in entries order,
            // so the highlighted tab always matches the tool panel.
            PrimaryTabRow(selectedTabIndex = tab.ordinal) {
                EditTab.entries.forEach { t ->
                    Tab(selected = t == tab, onClick = { tab = t }, text = { Text(t.label, maxLines = 1, softWrap = false) })
                }
            }
            // Fixed height, scrolling inside, so switching to a tab with more tools never shrinks
            // the canvas.
            Column(
                Modifier.fillMaxWidth().height(230.dp).verticalScroll(rememberScrollState()).padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                when (tab) {
                    EditTab.LAYOUT -> LayoutTools(model, state)
                    EditTab.THEMES -> ThemeTools(model, context)
                    EditTab.STYLE -> StyleTools(model, state) {
                        // Only the Style tab can open the background picker, and it limits the
                        // choice to images.
                        backgroundPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                    }
                    EditTab.TEXT -> TextTools(model, state)
                    EditTab.PHOTO -> PhotoTools(model, state, context)
                }
            }
        }
    }

    // The sheet stays open while slotSheet holds an index; dismissing it sets the index back to
    // null.
    slotSheet.value?.let { slot ->
        ModalBottomSheet(onDismissRequest = { slotSheet.value = null }) {
            // getOrNull treats a slot past the end of slotPhotos the same as an empty one.
            val hasPhoto = state.slotPhotos.getOrNull(slot) != null
            // The sheet content gets both the picker and replaceSlot, which is how a Replace or
            // Add choice reaches slotPicker's callback.
            with(SlotSheetContent(slot, hasPhoto, slotPicker, state, model, replaceSlot, slotSheet)) { Content() }
        }
    }
}

@Composable
private fun LayoutTools(model: CollageViewModel, state: EditorUiState) {
    // Remembered per model, so the same action object is passed to the gallery on each
    // recomposition.
    val surprise = remember(model) { SelectRandomTemplateAction(model) }
    TemplateGallerySheet(state.templates, state.template, state.aspect.ratio, model::selectTemplate, surprise)
    ToolRow {
        // One chip per aspect; only the chip equal to state.aspect is selected.
        CollageAspect.entries.forEach { a ->
            FilterChip(selected = a == state.aspect, onClick = { model.setAspect(a) }, label = { Text(a.label) })
        }
    }
}

@Composable
private fun ThemeTools(model: CollageViewModel, context: Context) {
    // Two rows, the plain themes first and the premium ones second. Every chip passes the context
    // on to applyTheme.
    listOf(Decor.themes, Decor.premiumThemes).forEach { themes ->
        ToolRow {
            themes.forEach { t ->
                AssistChip(onClick = { model.applyTheme(context, t) }, label = { Text("${t.icon} ${t.name}") })
            }
        }
    }
}

@Composable
private fun StyleTools(model: CollageViewModel, state: EditorUiState, pickBackground: () -> Unit) {
    // Range ends are in the same units the model stores for border, corners and margin.
    StyleSlider("Border", state.borderWidth, 0f..30f, model, model::setBorderWidth)
    StyleSlider("Corners", state.cornerRadius, 0f..40f, model, model::setCornerRadius)
    StyleSlider("Margin", state.outerMargin, 0f..40f, model, model::setOuterMargin)
    ToolRow {
        // A solid colour is drawn as a two-stop gradient of that colour, so Swatch needs only a
        // Brush. Masking off the alpha byte leaves six hex digits: 0xFF141414 gives "Background
        // #141414".
        backgroundColors.forEach { c ->
            Swatch(Brush.linearGradient(listOf(Color(c), Color(c))), "Background #%06X".format(c and 0xFFFFFF),
                state.gradient == null && state.backgroundColor == c) { model.setBackgroundColor(c) }
        }
    }
    ToolRow {
        // Labels start at one: index 6 is labelled "Gradient 7".
        Decor.gradients.forEachIndexed { i, g ->
            Swatch(Brush.linearGradient(listOf(Color(g.startArgb), Color(g.endArgb))), "Gradient ${i + 1}",
                state.gradient == g) { model.setGradient(g) }
        }
    }
    ToolRow {
        Decor.stylePresets.forEach { p -> AssistChip(onClick = { model.applyStylePreset(p) }, label = { Text(p.name) }) }
    }
    ToolRow {
        // Only the chip equal to state.backdrop is selected.
        Backdrop.entries.forEach { b ->
            FilterChip(selected = b == state.backdrop, onClick = { model.setBackdrop(b) }, label = { Text(b.label) })
        }
    }
    ToolRow {
        OutlinedButton(onClick = pickBackground) { Text("Background image") }
        // Offered only while a background image is set.
        if (state.backgroundImageUri != null) {
            // The click action is remembered per model instead of being built on each
            // recomposition.
            TextButton(onClick = remember(model) { ClearBackgroundImageAction(model) }) { Text("Clear image") }
        }
        Text("Branding")
        Switch(checked = state.branding, onCheckedChange = model::setBranding)
    }
}

@Composable
private fun TextTools(model: CollageViewModel, state: EditorUiState) {
    ToolRow {
        Decor.textPresets.forEach { p -> AssistChip(onClick = { model.addText(p) }, label = { Text(p.label) }) }
    }
    // Each sticker string is shown large as its own button label and passed as it is to
    // addSticker.
    ToolRow {
        Decor.stickers.forEach { s -> TextButton(onClick = { model.addSticker(s) }) { Text(s, fontSize = 22.sp) } }
    }
    // Returning early hides the text field, colours, fonts and ordering buttons until an overlay
    // is selected.
    val overlay = state.selectedOverlay ?: return
    OutlinedTextField(
        value = overlay.text, onValueChange = model::setOverlayText, singleLine = true,
        label = { Text("Text") }, modifier = Modifier.fillMaxWidth(),
    )
    ToolRow {
        // A swatch is selected when its colour equals the selected overlay's colour, masked to six
        // hex digits as for backgrounds.
        overlayColors.forEach { c ->
            Swatch(Brush.linearGradient(listOf(Color(c), Color(c))), "Text #%06X".format(c and 0xFFFFFF),
                overlay.colorArgb == c) { model.setOverlayColor(c) }
        }
    }
    ToolRow {
        OverlayFont.entries.forEach { f ->
            FilterChip(selected = overlay.font == f, onClick = { model.setOverlayFont(f) }, label = { Text(f.label) })
        }
        // Bold, Background and Shadow are flips: each click inverts the flag the chip shows.
        FilterChip(selected = overlay.bold, onClick = model::toggleOverlayBold, label = { Text("Bold") })
        FilterChip(selected = overlay.hasBackground, onClick = model::toggleOverlayBackground, label = { Text("Background") })
        FilterChip(selected = overlay.hasShadow, onClick = model::toggleOverlayShadow, label = { Text("Shadow") })
    }
    ToolRow {
        // These four buttons act on the selected overlay and carry no arguments.
        IconButton(onClick = model::duplicateSelectedOverlay) { Icon(Icons.Filled.ContentCopy, "Duplicate") }
        IconButton(onClick = model::deleteSelectedOverlay) { Icon(Icons.Filled.Delete, "Delete") }
        IconButton(onClick = model::bringSelectedForward) { Icon(Icons.Filled.FlipToFront, "Bring forward") }
        IconButton(onClick = model::sendSelectedBackward) { Icon(Icons.Filled.FlipToBack, "Send backward") }
    }
}

@Composable
private fun PhotoTools(model: CollageViewModel, state: EditorUiState, context: Context) {
    // Everything in this tab acts on state.selectedSlot.
    val slot = state.selectedSlot
    // The heading counts from one: slot 0 reads "Photo 1".
    Text("Photo ${slot + 1}", style = MaterialTheme.typography.titleSmall)
    ToolRow {
        PhotoFilter.entries.forEach { f ->
            FilterChip(selected = state.filters.getOrNull(slot) == f, onClick = { model.setSlotFilter(f) }, label = { Text(f.label) })
        }
    }
    ToolRow {
        FilterChip(
            selected = state.cutouts.getOrElse(slot) { false },
            onClick = { model.toggleCutoutSelected(context) }, label = { Text("Cut out subject") },
        )
        AssistChip(onClick = { model.autoCropSelectedFace(context) }, label = { Text("Centre on face") })
        AssistChip(onClick = model::resetSelectedSlot, label = { Text("Reset framing") })
        // Swap mode is a toggle held in state, not an action that runs at once.
        FilterChip(selected = state.swapMode, onClick = model::toggleSwapMode, label = { Text("Swap photos") })
    }
}

/** A slider whose whole drag is one undo step. */
@Composable
private fun StyleSlider(
    label: String, value: Float, range: ClosedFloatingPointRange<Float>,
    model: CollageViewModel, onChange: (Float) -> Unit,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // A fixed label width keeps the slider tracks lined up from row to row.
        Text(label, Modifier.width(72.dp))
        Slider(
            value = value,
            onValueChange = { model.beginTransientEdit(); onChange(it) },
            onValueChangeFinished = model::commitTransientEdit,
            valueRange = range,
            modifier = Modifier.weight(1f).semantics { contentDescription = label },
        )
    }
}

@Composable
private fun Swatch(brush: Brush, description: String, selected: Boolean, onClick: () -> Unit) {
    // A selected swatch gets a thicker border in the tertiary colour; others get a 1dp outline.
    val edge = if (selected) MaterialTheme.colorScheme.tertiary else MaterialTheme.colorScheme.outline
    // Clipping comes before the background so the fill is round. The semantics description is what
    // lets a swatch be found by text such as "Gradient 2".
    Box(
        Modifier
            .size(36.dp)
            .clip(CircleShape)
            .background(brush)
            .border(if (selected) 3.dp else 1.dp, edge, CircleShape)
            .semantics { contentDescription = description }
            .clickable(onClick = onClick),
    )
}

/**
 * Each row scrolls sideways, so a long set of chips or swatches never wraps or gets cut off.
 */
@Composable
private fun ToolRow(content: @Composable RowScope.() -> Unit) = Row(
    Modifier.horizontalScroll(rememberScrollState()),
    horizontalArrangement = Arrangement.spacedBy(8.dp),
    verticalAlignment = Alignment.CenterVertically,
    content = content,
)
