/*
 * Holds the collage editor's whole state in one StateFlow of EditorUiState, and every user action
 * replaces that state with a modified copy. Before each discrete edit, recordHistory pushes a
 * CompositionSnapshot of the composition fields onto an undo stack. undo and redo move snapshots
 * between two stacks, and applySnapshot copies them back while clamping selection state.
 * Continuous gestures wrap their unrecorded updates in beginTransientEdit and commitTransientEdit
 * so that each gesture becomes one undo step. Subject cutouts, face crops and export run in
 * viewModelScope and report back through the state's message; cutout bitmaps live in a separate
 * cache flow. Edits that need a template, such as applyTheme, autoCropSelectedFace and export,
 * return early until setPhotos has set one.
 */
package com.syvefen.app.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvefen.app.collage.Backdrop
import com.syvefen.app.collage.CollageAspect
import com.syvefen.app.collage.CollageTemplate
import com.syvefen.app.collage.CollageTemplates
import com.syvefen.app.collage.GradientSpec
import com.syvefen.app.collage.Overlay
import com.syvefen.app.collage.OverlayFont
import com.syvefen.app.collage.OverlayType
import com.syvefen.app.collage.PhotoFilter
import com.syvefen.app.collage.SlotTransform
import com.syvefen.app.collage.StylePreset
import com.syvefen.app.collage.TextPreset
import com.syvefen.app.collage.Theme
import com.syvefen.app.crop.SmartCrop
import com.syvefen.app.crop.SubjectCutout
import com.syvefen.app.export.CollageExporter
import com.syvefen.app.export.ExportRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.UUID

class CollageViewModel : ViewModel() {

    /**
     * Every mutation goes through update or a full replacement with a new EditorUiState, so
     * collectors always receive a fresh value rather than a changed one.
     */
    private val _state = MutableStateFlow(EditorUiState())
    val state: StateFlow<EditorUiState> = _state.asStateFlow()

    /** prepared cutouts, keyed by the source photo's URI string */
    private val _cutoutCache = MutableStateFlow<Map<String, Bitmap?>>(emptyMap())
    /**
     * A key that maps to null means extraction is still running or has failed. Because
     * ensureCutout checks only whether the key is present, a photo whose extraction failed is not
     * extracted again while its entry stays.
     */
    val cutoutCache: StateFlow<Map<String, Bitmap?>> = _cutoutCache.asStateFlow()

    // ── History ───────────────────────────────────────────────
    private val maxHistory = 60
    /**
     * Holds the pre-edit snapshots, oldest first. When a push makes it longer than maxHistory, the
     * oldest entry is dropped; for example, the 61st push discards the first.
     */
    private val past = ArrayDeque<CompositionSnapshot>()
    /**
     * Holds the states that undo stepped away from. Any newly recorded edit clears it, so redo
     * only works straight after undo.
     */
    private val future = ArrayDeque<CompositionSnapshot>()

    /** The snapshot taken at the start of an in-progress continuous
     *  gesture (a drag/pinch/slider scrub), held until the gesture ends
     *  so the whole gesture records as a single undo step.
     */
    private var pendingBaseline: CompositionSnapshot? = null

    /**
     * Captures only the composition itself. Selection, swap mode, message, export flag, branding
     * and the template list are left out, so undo and redo never restore them. commitTransientEdit
     * compares two snapshots with != to tell whether a gesture changed anything.
     */
    private fun snapshot(s: EditorUiState) = CompositionSnapshot(
        template = s.template,
        slotPhotos = s.slotPhotos,
        transforms = s.transforms,
        filters = s.filters,
        cutouts = s.cutouts,
        aspect = s.aspect,
        borderWidth = s.borderWidth,
        cornerRadius = s.cornerRadius,
        outerMargin = s.outerMargin,
        backgroundColor = s.backgroundColor,
        gradient = s.gradient,
        backdrop = s.backdrop,
        backgroundImageUri = s.backgroundImageUri,
        overlays = s.overlays,
    )

    /**
     * Must run before the state changes, because it stores the current state as the step that undo
     * returns to. Clearing future discards the redo branch once a new edit is made.
     */
    private fun recordHistory() {
        past.addLast(snapshot(_state.value))
        if (past.size > maxHistory) past.removeFirst()
        future.clear()
        syncHistoryFlags()
    }

    /**
     * Recomputed after every stack change so the UI's undo and redo buttons follow the stacks.
     */
    private fun syncHistoryFlags() = _state.update { it.copy(canUndo = past.isNotEmpty(), canRedo = future.isNotEmpty()) }

    /**
     * Flags are not synced here. setPhotos, its only caller, replaces the whole state right
     * afterwards, so the flags take EditorUiState's defaults.
     */
    private fun resetHistory() {
        past.clear()
        future.clear()
        pendingBaseline = null
    }

    /**
     * Only the first call of a gesture stores a baseline, so repeated calls during one drag keep
     * the state from before the drag began. updateTransform, updateOverlay and the border, corner
     * and margin setters record no history themselves, so their callers bracket them with this
     * pair.
     */
    fun beginTransientEdit() {
        if (pendingBaseline == null) pendingBaseline = snapshot(_state.value)
    }

    /**
     * The baseline is pushed only if the state now differs from it, so a gesture that moved
     * nothing adds no undo step. Without a preceding beginTransientEdit this returns at once.
     */
    fun commitTransientEdit() {
        val baseline = pendingBaseline ?: return
        pendingBaseline = null
        if (baseline != snapshot(_state.value)) {
            past.addLast(baseline)
            if (past.size > maxHistory) past.removeFirst()
            future.clear()
            syncHistoryFlags()
        }
    }

    /**
     * The current state goes onto future first so that redo can return to it; then the latest past
     * snapshot is restored.
     */
    fun undo() {
        if (past.isEmpty()) return
        future.addLast(snapshot(_state.value))
        applySnapshot(past.removeLast())
        syncHistoryFlags()
    }

    /**
     * Mirrors undo: the current state goes back onto past before the newest future snapshot is
     * applied.
     */
    fun redo() {
        if (future.isEmpty()) return
        past.addLast(snapshot(_state.value))
        applySnapshot(future.removeLast())
        syncHistoryFlags()
    }

    /**
     * Restores the composition fields and keeps the UI fields, clamping those that could point
     * past the restored layout. For example, with slot 4 selected and a restored template of 2
     * slots, selectedSlot becomes 1. With no template the upper bound is 0, so the selection
     * becomes 0. Swap mode is always cancelled.
     */
    private fun applySnapshot(s: CompositionSnapshot) = _state.update {
        it.copy(
            template = s.template,
            slotPhotos = s.slotPhotos,
            transforms = s.transforms,
            filters = s.filters,
            cutouts = s.cutouts,
            // The selected slot/swap state may not exist in the restored
            // layout — reset them rather than risk pointing at a stale index.
            selectedSlot = it.selectedSlot.coerceIn(0, ((s.template?.slotCount ?: 1) - 1).coerceAtLeast(0)),
            swapMode = false,
            swapFirst = -1,
            aspect = s.aspect,
            borderWidth = s.borderWidth,
            cornerRadius = s.cornerRadius,
            outerMargin = s.outerMargin,
            backgroundColor = s.backgroundColor,
            gradient = s.gradient,
            backdrop = s.backdrop,
            backgroundImageUri = s.backgroundImageUri,
            overlays = s.overlays,
            // The selected overlay may no longer exist in the restored set.
            selectedOverlayId = it.selectedOverlayId?.takeIf { id -> s.overlays.any { o -> o.id == id } },
        )
    }

    /**
     * An empty list is ignored, which also keeps the modulo in assignPhotos from dividing by zero.
     * Otherwise the editor starts over: history is cleared and every field not given here takes
     * its default, including overlays and canvas styling.
     */
    fun setPhotos(uris: List<Uri>) {
        if (uris.isEmpty()) return
        resetHistory()
        // The first template for this photo count is used. With 3 photos and 5 slots, assignPhotos
        // fills the slots with photos 0, 1, 2, 0, 1. Each per-slot list is sized to the template's
        // slotCount.
        val templates = CollageTemplates.forCount(uris.size)
        val first = templates.first()
        _state.value = EditorUiState(
            photos = uris,
            templates = templates,
            template = first,
            slotPhotos = assignPhotos(uris, first),
            transforms = List(first.slotCount) { SlotTransform() },
            filters = List(first.slotCount) { PhotoFilter.NONE },
            cutouts = List(first.slotCount) { false },
        )
    }

    /**
     * Builds a styled collage from a photo set and a [theme] in one step:
     * [setPhotos] lays the photos into the first matching template, then
     * [applyTheme] styles that layout with the theme.
     */
    fun applyDesign(context: Context, uris: List<Uri>, theme: Theme) {
        // This runs first so that applyTheme finds a template. Since setPhotos clears history, the
        // theme becomes the only undo step, and undoing it leads back to the unstyled layout. With
        // an empty uris list, setPhotos does nothing and the theme styles the current composition.
        setPhotos(uris)
        applyTheme(context, theme)
    }

    /**
     * Photos are re-flowed from the originally picked photos, not from slotPhotos. Slots that were
     * replaced or cleared therefore go back to the picked photos, and every slot's filter and
     * cutout flag are reset together with its framing.
     */
    fun selectTemplate(template: CollageTemplate) {
        recordHistory()
        // Re-flow photos into the new layout; reset per-slot framing.
        val photos = _state.value.photos
        _state.update {
            it.copy(
                template = template,
                slotPhotos = assignPhotos(photos, template),
                transforms = List(template.slotCount) { SlotTransform() },
                filters = List(template.slotCount) { PhotoFilter.NONE },
                cutouts = List(template.slotCount) { false },
                selectedSlot = 0,
                swapFirst = -1,
            )
        }
    }

    /**
     * Only templates other than the current one are candidates. When there are none, this returns
     * before selectTemplate runs, so no history is recorded.
     */
    fun selectRandomTemplate() {
        val s = _state.value
        val others = s.templates.filter { it.id != s.template?.id }
        selectTemplate(others.randomOrNull() ?: return)
    }

    /**
     * Outside swap mode a tap only selects. In swap mode the first tap marks the source slot, a
     * second tap on the same slot unmarks it, and a tap on another slot swaps the two slots'
     * photo, framing, filter and cutout flag together, then leaves swap mode.
     */
    fun onSlotTapped(index: Int) {
        val s = _state.value
        if (!s.swapMode) {
            _state.update { it.copy(selectedSlot = index) }
            return
        }
        if (s.swapFirst == -1) {
            _state.update { it.copy(selectedSlot = index, swapFirst = index) }
        } else if (s.swapFirst == index) {
            _state.update { it.copy(swapFirst = -1) }
        } else {
            // Only the swap itself is recorded, not the marking taps.
            recordHistory()
            val from = s.swapFirst
            val photos = s.slotPhotos.toMutableList()
            val transforms = s.transforms.toMutableList()
            val filters = s.filters.toMutableList()
            val cutouts = s.cutouts.toMutableList()
            // Swaps without a temporary variable: photos[index] is read first, the also block then
            // writes photos[from] into index, and the value read first is stored at from. With
            // photos [A, B] and from 0 to index 1, the result is [B, A].
            photos[from] = photos[index].also { photos[index] = photos[from] }
            transforms[from] = transforms[index].also { transforms[index] = transforms[from] }
            filters[from] = filters[index].also { filters[index] = filters[from] }
            cutouts[from] = cutouts[index].also { cutouts[index] = cutouts[from] }
            _state.update {
                it.copy(
                    slotPhotos = photos,
                    transforms = transforms,
                    filters = filters,
                    cutouts = cutouts,
                    selectedSlot = index,
                    swapMode = false,
                    swapFirst = -1,
                    message = "Photos swapped",
                )
            }
        }
    }

    /** Replace a single placed photo with a freshly-picked one. */
    fun replaceSlotPhoto(index: Int, uri: Uri) {
        val s = _state.value
        // Bounds are checked against slotPhotos. The other lists are checked one by one below, so
        // a shorter list is simply left unchanged.
        if (index !in s.slotPhotos.indices) return
        recordHistory()
        // Only the placed slot changes. The picked photo list stays as it was, so a later
        // selectTemplate or theme layout lays out the original photos again.
        val photos = s.slotPhotos.toMutableList().also { it[index] = uri }
        // The replaced slot gets default framing, no filter and no cutout, so settings made for
        // the old photo do not carry over.
        val transforms = s.transforms.toMutableList().also { if (index in it.indices) it[index] = SlotTransform() }
        val filters = s.filters.toMutableList().also { if (index in it.indices) it[index] = PhotoFilter.NONE }
        val cutouts = s.cutouts.toMutableList().also { if (index in it.indices) it[index] = false }
        _state.update {
            it.copy(
                slotPhotos = photos,
                transforms = transforms,
                filters = filters,
                cutouts = cutouts,
                selectedSlot = index,
            )
        }
    }

    /** Empty a single slot, resetting its framing, filter and cutout. */
    fun clearSlotPhoto(index: Int) {
        val s = _state.value
        // Also returns when the slot is already empty, so clearing it again adds no undo step.
        if (index !in s.slotPhotos.indices || s.slotPhotos[index] == null) return
        recordHistory()
        val photos = s.slotPhotos.toMutableList().also { it[index] = null }
        val transforms = s.transforms.toMutableList().also { if (index in it.indices) it[index] = SlotTransform() }
        val filters = s.filters.toMutableList().also { if (index in it.indices) it[index] = PhotoFilter.NONE }
        val cutouts = s.cutouts.toMutableList().also { if (index in it.indices) it[index] = false }
        _state.update {
            it.copy(
                slotPhotos = photos,
                transforms = transforms,
                filters = filters,
                cutouts = cutouts,
            )
        }
    }

    /**
     * Records no history. It is meant for continuous framing gestures, which record through
     * beginTransientEdit and commitTransientEdit.
     */
    fun updateTransform(index: Int, transform: SlotTransform) {
        val transforms = _state.value.transforms.toMutableList()
        if (index !in transforms.indices) return
        transforms[index] = transform
        _state.update { it.copy(transforms = transforms) }
    }

    /**
     * Returns when the slot already has the default transform, so pressing reset twice adds only
     * one undo step.
     */
    fun resetSelectedSlot() {
        val s = _state.value
        if (s.selectedSlot !in s.transforms.indices) return
        if (s.transforms[s.selectedSlot] == SlotTransform()) return
        recordHistory()
        val transforms = s.transforms.toMutableList()
        transforms[s.selectedSlot] = SlotTransform()
        _state.update { it.copy(transforms = transforms) }
    }

    fun setSlotFilter(filter: PhotoFilter) {
        val s = _state.value
        // Returns when the filter is already applied, to avoid an empty undo step.
        if (s.selectedSlot !in s.filters.indices || s.filters[s.selectedSlot] == filter) return
        recordHistory()
        val filters = s.filters.toMutableList()
        filters[s.selectedSlot] = filter
        _state.update { it.copy(filters = filters) }
    }

    fun setBackdrop(backdrop: Backdrop) {
        // Choosing a backdrop also clears any background image. Picking the same backdrop while an
        // image is set therefore still counts as an edit.
        if (backdrop == _state.value.backdrop && _state.value.backgroundImageUri == null) return
        recordHistory()
        _state.update { it.copy(backdrop = backdrop, backgroundImageUri = null) }
    }

    /**
     * Toggle background removal for the selected slot. Extraction runs at
     * most once per source photo (cached in [cutoutCache]); the flag flips
     * instantly, and a failed extraction surfaces a message instead of
     * silently doing nothing.
     */
    fun toggleCutoutSelected(context: Context) {
        val s = _state.value
        // An empty selected slot returns here before any history is recorded.
        if (s.selectedSlot !in s.cutouts.indices) return
        val uri = s.slotPhotos.getOrNull(s.selectedSlot) ?: return
        recordHistory()
        val cutouts = s.cutouts.toMutableList()
        cutouts[s.selectedSlot] = !cutouts[s.selectedSlot]
        _state.update { it.copy(cutouts = cutouts) }
        // The flag flips at once. Extraction is started only when the flag turns on, and turning
        // it off keeps the cached bitmap for later.
        if (cutouts[s.selectedSlot]) ensureCutout(context, uri)
    }

    private fun ensureCutout(context: Context, uri: Uri) {
        val key = uri.toString()
        // A key that is already present, whether done, failed or in flight, means no second
        // extraction is started.
        if (_cutoutCache.value.containsKey(key)) return
        // The null placeholder is stored synchronously, before launch, so a second call made
        // before the coroutine starts already sees the key.
        _cutoutCache.update { it + (key to null) } // dedupe in-flight work
        viewModelScope.launch {
            val result = SubjectCutout.extract(context, uri)
            // A null result is stored as well, so the failure stays cached and the message below
            // is shown only once for that photo.
            _cutoutCache.update { it + (key to result) }
            if (result == null) {
                _state.update { it.copy(message = "Couldn't isolate a subject") }
            }
        }
    }

    /** Auto-frame the selected slot's photo onto its most prominent face. */
    fun autoCropSelectedFace(context: Context) {
        // Index, state and aspect are captured at tap time. The crop is computed for that slot
        // rect and aspect ratio even if the user changes them while it runs.
        val s = _state.value
        val i = s.selectedSlot
        val template = s.template ?: return
        val rect = template.slots.getOrNull(i) ?: return
        val uri = s.slotPhotos.getOrNull(i) ?: return
        viewModelScope.launch {
            val result = SmartCrop.cropToFace(context, uri, rect, s.aspect.ratio)
            // After the suspension the result goes to slot i, the slot that was selected at tap
            // time, as long as that index still exists. History is recorded only now, so the undo
            // step holds the state as it is when the crop lands.
            if (i !in _state.value.transforms.indices) return@launch
            recordHistory()
            val transforms = _state.value.transforms.toMutableList()
            transforms[i] = result.transform
            _state.update {
                it.copy(
                    transforms = transforms,
                    message = if (result.faceFound) "Centred on face" else "No face found — centred",
                )
            }
        }
    }

    /**
     * Apply a [theme]: adopt its layout if it has one (otherwise give the
     * current template's slots the theme's shape), take over its canvas
     * styling, and lay the theme's text, title and stickers out as
     * movable overlays.
     */
    fun applyTheme(context: Context, theme: Theme) {
        val s = _state.value
        // The whole theme, including layout, styling and overlays, is recorded as one undo step.
        val baseTemplate = s.template ?: return
        recordHistory()

        // A theme with its own layout replaces the template: it is put at
        // the front of the template list and the photos are laid out in it
        // afresh. Otherwise the current template's slots take the theme's
        // shape and keep their photos.
        val newTemplate: CollageTemplate
        val newPhotos: List<Uri?>
        if (theme.layout != null) {
            // The id is derived from the theme name, so applying the same theme again replaces its
            // earlier entry in the template list instead of adding a second one.
            newTemplate = CollageTemplate(
                id = "design-${theme.name}",
                name = theme.name,
                slotCount = theme.layout.size,
                slots = theme.layout,
            )
            // Photos are laid out from the originally picked photos, as selectTemplate does.
            newPhotos = assignPhotos(s.photos, newTemplate)
        } else {
            // Only the slot shape changes. Placed photos, framing and filters are kept.
            newTemplate = baseTemplate.copy(slots = baseTemplate.slots.map { it.copy(shape = theme.shape) })
            newPhotos = s.slotPhotos
        }

        // Theme texts and the title become text overlays; stickers go to
        // the lower-left and lower-right corners, any further ones to the
        // bottom centre. Placement is normalised to the canvas.
        val overlays = buildList {
            // List order is draw order: theme texts come first, then the title above them, then
            // stickers on top.
            theme.texts.forEach {
                add(
                    Overlay(
                        type = OverlayType.TEXT,
                        text = it.text,
                        cx = it.cx,
                        cy = it.cy,
                        colorArgb = it.colorArgb,
                        font = it.font,
                        bold = it.bold,
                        hasShadow = it.shadow,
                        sizeFrac = it.sizeFrac,
                    ),
                )
            }
            // A blank title adds no overlay. A title is always centred at the top, at 10% of the
            // canvas height, with a fixed size.
            if (theme.title.isNotBlank()) {
                add(
                    Overlay(
                        type = OverlayType.TEXT,
                        text = theme.title,
                        cx = 0.5f, cy = 0.10f,
                        colorArgb = theme.titleColorArgb,
                        font = theme.titleFont,
                        bold = theme.titleBold,
                        hasShadow = theme.titleShadow,
                        sizeFrac = 0.085f,
                    ),
                )
            }
            // With four stickers they land at (0.14, 0.86), (0.86, 0.86), (0.50, 0.92) and (0.50,
            // 0.92), so every sticker from the third on shares the bottom-centre spot.
            theme.stickers.forEachIndexed { i, glyph ->
                val (cx, cy) = when (i) {
                    0 -> 0.14f to 0.86f
                    1 -> 0.86f to 0.86f
                    else -> 0.50f to 0.92f
                }
                add(
                    Overlay(
                        type = OverlayType.STICKER,
                        text = glyph,
                        cx = cx, cy = cy,
                        sizeFrac = 0.11f,
                    ),
                )
            }
        }

        // Existing overlays are replaced, not merged, and the overlay selection is cleared because
        // the old ids are gone. Cutout flags are rebuilt from cutoutSubjects for every slot even
        // when the theme has no layout of its own. The background image is always dropped.
        _state.update {
            it.copy(
                // Adopt the theme's layout (and reset its per-slot state to
                // the new slot count); otherwise keep everything as-is.
                templates = if (theme.layout != null) listOf(newTemplate) + it.templates.filter { t -> t.id != newTemplate.id } else it.templates,
                template = newTemplate,
                slotPhotos = newPhotos,
                transforms = if (theme.layout != null) List(newTemplate.slotCount) { SlotTransform() } else it.transforms,
                filters = if (theme.layout != null) List(newTemplate.slotCount) { PhotoFilter.NONE } else it.filters,
                cutouts = List(newTemplate.slotCount) { theme.cutoutSubjects },
                selectedSlot = 0,
                // A marked swap source may not exist in the theme's own layout.
                swapFirst = if (theme.layout != null) -1 else it.swapFirst,
                aspect = theme.aspect ?: it.aspect,
                borderWidth = theme.borderWidth,
                cornerRadius = theme.cornerRadius,
                outerMargin = theme.outerMargin,
                backgroundColor = theme.backgroundColor,
                gradient = theme.gradient,
                backdrop = theme.backdrop,
                backgroundImageUri = null,
                overlays = overlays,
                selectedOverlayId = null,
            )
        }
        if (theme.cutoutSubjects) {
            // Extraction starts only after the state is updated, and only for filled slots. Photos
            // recycled into several slots share one cache key and are extracted once.
            newPhotos.forEach { uri -> if (uri != null) ensureCutout(context, uri) }
        }
    }

    fun setBackgroundImage(uri: Uri) {
        // Setting the image already in use adds no undo step.
        if (uri == _state.value.backgroundImageUri) return
        recordHistory()
        _state.update { it.copy(backgroundImageUri = uri) }
    }

    fun clearBackgroundImage() {
        if (_state.value.backgroundImageUri == null) return
        recordHistory()
        _state.update { it.copy(backgroundImageUri = null) }
    }

    fun setBranding(enabled: Boolean) {
        // Branding is not part of the snapshot, so it is never recorded and undo leaves it alone.
        if (enabled == _state.value.branding) return
        _state.update { it.copy(branding = enabled) }
    }

    /**
     * Both entering and leaving swap mode clear the marked source, so each swap starts from a
     * fresh first tap.
     */
    fun toggleSwapMode() = _state.update { it.copy(swapMode = !it.swapMode, swapFirst = -1) }

    fun setAspect(aspect: CollageAspect) {
        if (aspect == _state.value.aspect) return
        recordHistory()
        _state.update { it.copy(aspect = aspect) }
    }

    /**
     * These three setters record no history. Slider scrubs need beginTransientEdit and
     * commitTransientEdit around them to become a single undo step.
     */
    fun setBorderWidth(dp: Float) = _state.update { it.copy(borderWidth = dp) }

    fun setCornerRadius(dp: Float) = _state.update { it.copy(cornerRadius = dp) }

    fun setOuterMargin(dp: Float) = _state.update { it.copy(outerMargin = dp) }

    fun setBackgroundColor(color: Long) {
        val s = _state.value
        // Picking a colour clears the gradient and the background image. The same colour therefore
        // still counts as an edit while either of those is active.
        if (color == s.backgroundColor && s.gradient == null && s.backgroundImageUri == null) return
        recordHistory()
        _state.update { it.copy(backgroundColor = color, gradient = null, backgroundImageUri = null) }
    }

    fun setGradient(gradient: GradientSpec) {
        // The solid backgroundColor is left in state, and any background image is cleared.
        if (gradient == _state.value.gradient && _state.value.backgroundImageUri == null) return
        recordHistory()
        _state.update { it.copy(gradient = gradient, backgroundImageUri = null) }
    }

    /**
     * Apply a saved [StylePreset] to the canvas (separator, corner curve,
     * margin, background colour and gradient).
     */
    fun applyStylePreset(preset: StylePreset) {
        // Always records, even when the preset matches the current style. Backdrop and background
        // image are left as they are.
        recordHistory()
        _state.update {
            it.copy(
                borderWidth = preset.borderWidth,
                cornerRadius = preset.cornerRadius,
                outerMargin = preset.outerMargin,
                backgroundColor = preset.backgroundColor,
                gradient = preset.gradient,
            )
        }
    }

    // ── Overlays ──────────────────────────────────────────────────
    fun addText(preset: TextPreset) {
        // The overlay keeps Overlay's default placement. It is appended, so it is drawn on top,
        // and it becomes the selection.
        recordHistory()
        val overlay = Overlay(
            type = OverlayType.TEXT,
            text = preset.sample,
            colorArgb = preset.colorArgb,
            font = preset.font,
            bold = preset.bold,
            hasBackground = preset.hasBackground,
            backgroundArgb = preset.backgroundArgb,
            hasShadow = preset.hasShadow,
            sizeFrac = preset.sizeFrac,
        )
        _state.update { it.copy(overlays = it.overlays + overlay, selectedOverlayId = overlay.id) }
    }

    fun addSticker(glyph: String) {
        recordHistory()
        // Added stickers start larger than theme stickers, at 0.18 of the canvas against 0.11.
        val overlay = Overlay(type = OverlayType.STICKER, text = glyph, sizeFrac = 0.18f)
        _state.update { it.copy(overlays = it.overlays + overlay, selectedOverlayId = overlay.id) }
    }

    /** Select an overlay, or deselect with null. */
    fun selectOverlay(id: String?) = _state.update { it.copy(selectedOverlayId = id) }

    /** Replace the overlay with a matching id; not recorded in history. */
    fun updateOverlay(overlay: Overlay) = _state.update {
        // An id that matches no overlay leaves the list unchanged. Drags that need an undo step
        // bracket this call with beginTransientEdit and commitTransientEdit.
        it.copy(overlays = it.overlays.map { o -> if (o.id == overlay.id) overlay else o })
    }

    /** Apply a style change to the selected overlay only. */
    private fun styleSelected(transform: (Overlay) -> Overlay) {
        // Without a selection, nothing is recorded or changed. Each call is its own undo step.
        val id = _state.value.selectedOverlayId ?: return
        recordHistory()
        _state.update {
            it.copy(overlays = it.overlays.map { o -> if (o.id == id) transform(o) else o })
        }
    }

    fun setOverlayText(text: String) = styleSelected { it.copy(text = text) }

    fun setOverlayColor(color: Long) = styleSelected { it.copy(colorArgb = color) }

    fun setOverlayFont(font: OverlayFont) = styleSelected { it.copy(font = font) }

    /**
     * Each toggle flips the value the overlay holds inside the update, not a value read earlier.
     */
    fun toggleOverlayBold() = styleSelected { it.copy(bold = !it.bold) }

    fun toggleOverlayBackground() = styleSelected { it.copy(hasBackground = !it.hasBackground) }

    fun toggleOverlayShadow() = styleSelected { it.copy(hasShadow = !it.hasShadow) }

    /** Duplicate the selected overlay with a fresh id, nudged so the copy
     *  is visibly separate, and select the new copy. */
    fun duplicateSelectedOverlay() {
        // Returns when the state reports no selected overlay.
        val overlay = _state.value.selectedOverlay ?: return
        recordHistory()
        // The copy is offset by 5% of the canvas on each axis and clamped to the canvas. An
        // overlay at (0.97, 0.50) is copied to (1.0, 0.55).
        val copy = overlay.copy(
            id = UUID.randomUUID().toString(),
            cx = (overlay.cx + 0.05f).coerceIn(0f, 1f),
            cy = (overlay.cy + 0.05f).coerceIn(0f, 1f),
        )
        _state.update { it.copy(overlays = it.overlays + copy, selectedOverlayId = copy.id) }
    }

    fun deleteSelectedOverlay() {
        // Clears the selection as well, since the selected id no longer exists.
        val id = _state.value.selectedOverlayId ?: return
        recordHistory()
        _state.update {
            it.copy(overlays = it.overlays.filterNot { o -> o.id == id }, selectedOverlayId = null)
        }
    }

    /** Reorder the selected overlay: +1 brings it forward (toward the end,
     *  drawn last / on top), -1 sends it backward. */
    fun bringSelectedForward() = reorderSelected(+1)

    fun sendSelectedBackward() = reorderSelected(-1)

    /**
     * Moves the selected overlay one place in draw order. With three overlays and the third
     * selected, bringing it forward targets index 3, which is out of range, so nothing changes and
     * no history is recorded. An unknown id gives index -1 and also returns.
     */
    private fun reorderSelected(delta: Int) {
        val s = _state.value
        val id = s.selectedOverlayId ?: return
        val index = s.overlays.indexOfFirst { it.id == id }
        val target = index + delta
        if (index < 0 || target !in s.overlays.indices) return
        recordHistory()
        val reordered = s.overlays.toMutableList()
        // Removing and re-inserting at index plus delta swaps the overlay with its neighbour.
        val item = reordered.removeAt(index)
        reordered.add(target, item)
        _state.update { it.copy(overlays = reordered) }
    }

    /**
     * Message is a one-shot notice; clearing it keeps the same text from showing again on the next
     * collection.
     */
    fun clearMessage() = _state.update { it.copy(message = null) }

    fun export(context: Context, canvasReferenceDp: Float, density: Float) {
        val s = _state.value
        val template = s.template ?: return
        // isExporting blocks a second export while one is running. Export does not touch history.
        if (s.isExporting) return

        _state.update { it.copy(isExporting = true, message = null) }

        // Style sizes are passed as fractions of the on-screen canvas size
        // in px, so the export keeps the preview's proportions.
        val refPx = (canvasReferenceDp * density).coerceAtLeast(1f)
        val request = ExportRequest(
            template = template,
            slotPhotos = s.slotPhotos,
            transforms = s.transforms,
            aspectRatio = s.aspect.ratio,
            backgroundColor = s.backgroundColor.toInt(),
            gradient = s.gradient,
            backdrop = s.backdrop,
            backgroundImageUri = s.backgroundImageUri,
            branding = s.branding,
            overlays = s.overlays,
            filters = s.filters,
            cutouts = s.cutouts,
            // Proportional to the on-screen preview.
            borderWidthFrac = (s.borderWidth * density) / refPx,
            cornerRadiusFrac = (s.cornerRadius * density) / refPx,
            outerMarginFrac = (s.outerMargin * density) / refPx,
        )

        // The flag is cleared whether or not a URI came back, so a failed export does not block
        // the next one.
        viewModelScope.launch {
            val uri = CollageExporter.export(context, request)
            _state.update {
                it.copy(
                    isExporting = false,
                    message = if (uri != null) "Saved to Pictures/FrameX" else "Export failed",
                )
            }
        }
    }

    /** Distribute the picked photos across slots, recycling if needed. */
    private fun assignPhotos(photos: List<Uri>, template: CollageTemplate): List<Uri?> =
        List(template.slotCount) { photos.getOrNull(it % photos.size) }
}
