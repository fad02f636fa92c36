/*
 * Drives the editor through its UI much as a user would, then checks both the model's state and
 * where colours land on screen. Each test starts from an editor holding solid red and blue photos,
 * except the four-photo test and the restore test. After that, each test taps labels, drags and
 * picks images, then asserts on ui.state. The @After hook runs after every test, so no test
 * carries windows or state into the next.
 */
package com.syvefen.app

import android.graphics.Color
import android.os.Bundle
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.syvefen.app.collage.Backdrop
import com.syvefen.app.collage.CollageAspect
import com.syvefen.app.collage.Decor
import com.syvefen.app.collage.OverlayFont
import com.syvefen.app.collage.OverlayType
import com.syvefen.app.collage.PhotoFilter
import com.syvefen.app.collage.SlotShape
import com.syvefen.app.collage.SlotTransform
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The !! fails the test at once if the colour is not on screen, instead of tapping somewhere
 * arbitrary.
 */
private fun Ui.tapColor(color: Int) = boundsOf(color)!!.let { tapAt(it.exactCenterX(), it.exactCenterY()) }

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorTest {
    @After
    fun close() = Ui.closeAll()

    @Test
    fun layoutPicksTemplatesAndAspect() {
        val ui = Ui.editor()
        ui.tap("Stacked")
        // "Stacked" gives template h2, which puts red above blue.
        assertEquals("h2", ui.state.template!!.id)
        assertTrue(ui.boundsOf(Color.RED)!!.bottom < ui.boundsOf(Color.BLUE)!!.top)
        ui.tap("16:9")
        assertEquals(CollageAspect.LANDSCAPE_16_9, ui.state.aspect)
        // On a 16:9 canvas, red's slot is expected to be more than twice as wide as it is tall.
        ui.boundsOf(Color.RED)!!.let { assertTrue(it.width() > 2 * it.height()) }
        ui.tap("Shapes")
        ui.tap("Two circles")
        assertTrue(ui.state.template!!.slots.all { it.shape == SlotShape.CIRCLE })
        // The label begins with two spaces; the random template must not be the circles design
        // chosen just before.
        ui.tap("  Surprise me")
        assertNotEquals("circ2", ui.state.template!!.id)
    }

    @Test
    fun themesRestyleTheCollage() {
        val ui = Ui.editor()
        ui.tap("Themes")
        ui.tap("❤️ Love")
        // Applying a theme is expected to change slot shapes, the gradient and the text together.
        assertTrue(ui.state.template!!.slots.all { it.shape == SlotShape.HEART })
        assertEquals(Decor.gradients[0], ui.state.gradient)
        assertTrue(ui.has("with love"))
        ui.tap("📌 Pinboard")
        assertEquals(Backdrop.WOOD, ui.state.backdrop)
        assertTrue(ui.has("MEMORIES"))
    }

    @Test
    fun styleControlsChangeTheCollage() {
        val ui = Ui.editor()
        ui.tap("Style")
        // Sets the slider found by its "Border" description to 20 through the semantics progress
        // action.
        ui.act(SemanticsActions.SetProgress, ui.labelled("Border")) { it(20f) }
        assertEquals(20f, ui.state.borderWidth, 0.5f)
        ui.tap("Background #141414")
        assertEquals(0xFF141414, ui.state.backgroundColor)
        ui.tap("Gradient 2")
        assertEquals(Decor.gradients[1], ui.state.gradient)
        ui.tap("Clean")
        // The "Clean" preset sets border, corners and margin to 10, 14 and 10.
        assertEquals(listOf(10f, 14f, 10f), ui.state.run { listOf(borderWidth, cornerRadius, outerMargin) })
        ui.tap("Paper")
        assertEquals(Backdrop.KRAFT, ui.state.backdrop)
        ui.tap("Background image")
        ui.pick(ui.solid(Color.GREEN))
        // The picked image loads asynchronously, so the test waits until green appears on screen.
        ui.waitUntil { ui.boundsOf(Color.GREEN) != null }
        ui.tap("Clear image")
        assertNull(ui.state.backgroundImageUri)
        assertNull(ui.boundsOf(Color.GREEN))
        // The only Switch is Branding. One click is expected to leave branding off, so it starts
        // on.
        ui.act(SemanticsActions.OnClick, { it.config.getOrNull(SemanticsProperties.Role) == Role.Switch }) { it() }
        assertFalse(ui.state.branding)
    }

    @Test
    fun textOverlaysAreAddedStyledAndMoved() {
        val ui = Ui.editor()
        ui.tap("Text")
        ui.tap("Title")
        ui.act(SemanticsActions.SetText) { it(AnnotatedString("Hello")) }
        ui.tap("Text #D81B60")
        ui.tap("Serif")
        ui.tap("Bold")
        ui.tap("Background")
        ui.tap("Shadow")
        ui.state.selectedOverlay!!.run {
            // Bold is expected false after one tap, so the Title preset starts bold.
            assertEquals(listOf("Hello", 0xFFD81B60, OverlayFont.SERIF, false, true, true),
                listOf(text, colorArgb, font, bold, hasBackground, hasShadow))
        }
        // Finds the centre of the text node that reads "Hello", which is the overlay on the
        // canvas.
        fun label() = ui.nodes().first { SemanticsProperties.Text in it.config && it.config[SemanticsProperties.Text].any { t -> t.text == "Hello" } }.boundsInWindow.center
        // Drags the label 60 pixels to the right and returns how far its centre actually moved
        // sideways.
        fun dragLabel() = label().let { ui.drag(it.x, it.y, 60f, 0f); label().x - it.x }
        val onSquare = dragLabel()
        assertTrue(ui.state.overlays[0].cx > 0.55f)
        ui.tap("Layout")
        ui.tap("9:16")
        // the same finger travel moves the overlay as far on the reshaped canvas
        assertEquals(onSquare, dragLabel(), 1f)
        // turned a quarter and shrunk to half, it still goes where the finger goes
        fun moved(dx: Float) = ui.state.overlays[0].let { o ->
            label().let { ui.drag(it.x, it.y, dx, 0f) }
            // Returns the change in the overlay's cx and cy caused by one drag.
            ui.state.overlays[0].let { listOf(it.cx - o.cx, it.cy - o.cy) }
        }
        val back = moved(-150f)
        ui.model.updateOverlay(ui.state.overlays[0].copy(rotation = 90f, scale = 0.5f))
        ui.idle()
        // After rotating 90 degrees and halving the scale, a drag of +150 must undo a drag of −150
        // within 0.005 on each axis.
        moved(150f).zip(back).forEach { (there, back) -> assertEquals(-back, there, 0.005f) }

        ui.tap("Text")
        ui.tap("Duplicate")
        ui.tap("Send backward")
        // The copy is selected after Duplicate, and Send backward puts it first in the list.
        assertEquals(ui.state.selectedOverlayId, ui.state.overlays[0].id)
        ui.tap("Delete")
        ui.tap("⭐")
        // After Delete, the original text remains, and the star sticker is added after it.
        assertEquals(listOf(OverlayType.TEXT, OverlayType.STICKER), ui.state.overlays.map { it.type })
    }

    @Test
    fun photoToolsFilterAndFrameTheSelectedSlot() {
        val ui = Ui.editor()
        val red = ui.boundsOf(Color.RED)!!
        ui.tap("Photo")
        ui.tap("Sepia")
        assertEquals(PhotoFilter.SEPIA, ui.state.filters[0])
        assertNull(ui.boundsOf(Color.RED))
        ui.drag(red.exactCenterX(), red.exactCenterY(), 40f, 30f)
        // A 40-pixel drag on the red photo moves its framing more than a tenth of the slot
        // sideways.
        assertTrue(ui.state.transforms[0].offsetXFrac > 0.1f)
        ui.tap("Reset framing")
        // Reset framing puts back the default SlotTransform.
        assertEquals(SlotTransform(), ui.state.transforms[0])
    }

    @Test
    fun aPhotoGestureIsOneUndoStep() {
        val ui = Ui.editor()
        ui.boundsOf(Color.RED)!!.let { ui.drag(it.exactCenterX(), it.exactCenterY(), 50f, 0f) }
        assertNotEquals(SlotTransform(), ui.state.transforms[0])
        ui.tap("Undo")
        // A single drag undoes in one step, with nothing left to undo after it.
        assertEquals(SlotTransform(), ui.state.transforms[0])
        assertFalse(ui.state.canUndo)
    }

    @Test
    fun slotSheetReplacesRemovesAddsAndSwaps() {
        val ui = Ui.editor()
        ui.tapColor(Color.RED)
        ui.tap("Replace photo")
        ui.pick(ui.solid(Color.GREEN))
        ui.waitUntil { ui.boundsOf(Color.GREEN) != null }
        ui.tapColor(Color.GREEN)
        ui.tap("Remove photo")
        assertNull(ui.state.slotPhotos[0])
        assertNull(ui.boundsOf(Color.GREEN))
        val blue = ui.boundsOf(Color.BLUE)!!
        ui.tapColor(Color.BLUE)
        ui.tap("Swap with another photo")
        // Half a slot width left of blue is inside the now-empty first slot, so choosing it swaps
        // the empty slot into second place.
        ui.tapAt(blue.left - blue.width() / 2f, blue.exactCenterY())
        assertNull(ui.state.slotPhotos[1])
        assertEquals("Photos swapped", ui.state.message)
        // Where blue was is now empty, so tapping it offers "Add a photo".
        ui.tapAt(blue.exactCenterX(), blue.exactCenterY())
        assertTrue(ui.has("Add a photo"))
        ui.tap("Add a photo")
        ui.pick(ui.solid(Color.YELLOW))
        ui.waitUntil { ui.boundsOf(Color.YELLOW) != null }
        // The new yellow photo fills the second slot, to the right of blue.
        assertTrue(ui.boundsOf(Color.BLUE)!!.right < ui.boundsOf(Color.YELLOW)!!.left)
    }

    @Test
    fun swapModeCancelsOnASecondTapOfTheSameSlot() {
        val ui = Ui.editor()
        ui.tap("Photo")
        ui.tap("Swap photos")
        val red = ui.boundsOf(Color.RED)!!
        ui.tapAt(red.exactCenterX(), red.exactCenterY())
        // The first tap marks slot 0 as the swap source, and a second tap on it goes back to −1.
        assertEquals(0, ui.state.swapFirst)
        ui.tapAt(red.exactCenterX(), red.exactCenterY())
        assertEquals(-1, ui.state.swapFirst)
        assertTrue(ui.state.swapMode)
        // Cancelling leaves swap mode on, adds no undo step, and keeps red left of blue.
        assertFalse(ui.state.canUndo)
        assertTrue(ui.boundsOf(Color.RED)!!.right < ui.boundsOf(Color.BLUE)!!.left)
    }

    @Test
    fun aLayoutThemeForgetsTheMarkedSwapSource() {
        val ui = Ui.start()
        ui.openEditor(ui.solid(Color.RED), ui.solid(Color.BLUE), ui.solid(Color.GREEN), ui.solid(Color.YELLOW))
        ui.waitUntil { ui.boundsOf(Color.YELLOW) != null }
        ui.tap("Photo")
        ui.tap("Swap photos")
        ui.tapColor(Color.YELLOW)
        // Yellow, in slot 3, is marked as the swap source before a theme with a three-slot layout
        // is applied.
        assertEquals(3, ui.state.swapFirst)
        // no screen hands a theme with its own layout to an open editor, so the model takes it here
        ui.model.applyTheme(ui.activity, Decor.designThemes.first { it.layout!!.size == 3 })
        ui.idle()
        ui.tapColor(Color.RED)
        // Tapping red then marks slot 0 instead of swapping, so the old mark on slot 3 was
        // dropped.
        assertEquals(0, ui.state.swapFirst)
    }

    @Test
    fun undoAndRedoEveryStep() {
        val ui = Ui.editor()
        ui.tap("Stacked")
        ui.tap("Undo")
        // v2 is the template the editor opens with; Redo brings back h2 and its stacked layout.
        assertEquals("v2", ui.state.template!!.id)
        assertTrue(ui.state.canRedo)
        ui.tap("Redo")
        assertEquals("h2", ui.state.template!!.id)
        assertTrue(ui.boundsOf(Color.RED)!!.bottom < ui.boundsOf(Color.BLUE)!!.top)
    }

    @Test
    fun reorderingPastTheEndRecordsNothing() {
        val ui = Ui.editor()
        ui.tap("Text")
        ui.tap("Title")
        ui.tap("Caption")
        ui.tap("Bring forward")
        // Caption is already last, so Bring forward keeps the order.
        assertEquals(listOf("YOUR TITLE", "a little caption"), ui.state.overlays.map { it.text })
        ui.tap("Undo")
        // One Undo removes the caption itself, which shows the reorder recorded no step.
        assertEquals(listOf("YOUR TITLE"), ui.state.overlays.map { it.text })
    }

    @Test
    fun backLeavesTheEditorForWhereItCameFrom() {
        val ui = Ui.editor()
        ui.tap("Back")
        // An editor opened from home goes back to home.
        assertTrue(ui.has("Pick photos"))
        ui.tap("Browse designs")
        ui.tap("Preview ${Decor.designThemes[0].name}")
        ui.tap("Use this design")
        ui.pick(ui.solid(Color.RED))
        ui.waitUntil { ui.has("Layout") }
        ui.tap("Back")
        // An editor opened from a design preview goes back to the designs screen.
        assertTrue(ui.has("Premium designs"))
    }

    @Test
    fun anEditorWithNoPhotosReturnsHome() {
        // The editor restored after the process was lost has a fresh model with no photos.
        val first = Ui.editor()
        // Saves the activity state, then destroys the activity, and restores from that bundle.
        val saved = Bundle().also { first.controller.saveInstanceState(it) }
        first.controller.pause().stop().destroy()
        val ui = Ui.start(saved)
        ui.idle(500)
        // After 500 ms idle, the home screen is shown and the editor tabs are gone.
        assertTrue(ui.has("Pick photos"))
        assertFalse(ui.has("Layout"))
    }
}
