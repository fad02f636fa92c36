/*
 * Covers Home and the design showcase: starting on Home, picking photos into the editor,
 * cancelling the picker from either entry point, listing and previewing designs, and opening the
 * editor on a chosen design. Ui answers the photo picker through Robolectric, so each flow taps an
 * entry, calls pick and then waits for the editor's Layout tab.
 */
package com.syvefen.app

import android.graphics.Color
import com.syvefen.app.collage.CollageTemplates
import com.syvefen.app.collage.Decor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeShowcaseTest {
    @After
    fun close() = Ui.closeAll()

    @Test
    fun startsOnHome() {
        val ui = Ui.start()
        assertTrue(ui.has("FrameX"))
        assertTrue(ui.has("Pick photos"))
        assertTrue(ui.has("Browse designs"))
    }

    @Test
    fun pickedPhotosOpenTheEditorOnTheFirstRankedTemplate() {
        val ui = Ui.start()
        val photos = arrayOf(ui.solid(Color.RED), ui.solid(Color.BLUE))
        ui.openEditor(*photos)
        assertEquals(photos.toList(), ui.state.photos)
        // With two photos, the editor starts on the first template that CollageTemplates ranks for
        // that count.
        assertEquals(CollageTemplates.forCount(2).first(), ui.state.template)
        assertTrue(ui.has(ui.state.template!!.name))
    }

    @Test
    fun aCancelledPickOpensNothing() {
        val ui = Ui.start()
        ui.tap("Pick photos")
        // Calling pick with no photos answers the picker with RESULT_CANCELED.
        ui.pick()
        assertTrue(ui.has("Browse designs"))
        ui.tap("Browse designs")
        ui.tap("Preview ${Decor.designThemes[0].name}")
        ui.tap("Use this design")
        ui.pick()
        // No Layout tab and a null template show that neither cancelled pick opened the editor.
        assertFalse(ui.has("Layout"))
        assertNull(ui.state.template)
    }

    @Test
    fun showcaseListsACardPerDesign() {
        val ui = Ui.start()
        ui.tap("Browse designs")
        assertTrue(ui.has("Premium designs"))
        Decor.designThemes.forEachIndexed { i, design ->
            ui.scrollTo(i + 1)
            assertTrue(design.name, ui.has("Preview ${design.name}"))
        }
    }

    @Test
    fun previewShowsTheDesignAndCloses() {
        val ui = Ui.start()
        ui.tap("Browse designs")
        val design = Decor.designThemes[0]
        ui.tap("Preview ${design.name}")
        // The preview title is the icon and the name joined by two spaces.
        assertTrue(ui.has("${design.icon}  ${design.name}"))
        assertTrue(ui.has("Use this design"))
        ui.tap("Close preview")
        assertFalse(ui.has("Use this design"))
    }

    @Test
    fun aChosenDesignOpensTheEditorOnItsLayoutAndTexts() {
        val ui = Ui.start()
        ui.tap("Browse designs")
        val design = Decor.designThemes[0]
        ui.tap("Preview ${design.name}")
        ui.tap("Use this design")
        ui.pick(ui.solid(Color.RED), ui.solid(Color.BLUE))
        // Photos load off the main thread, so the test waits for the editor rather than reading
        // state at once.
        ui.waitUntil { ui.has("Layout") }
        val state = ui.state
        assertEquals(design.name, state.template!!.name)
        assertEquals(design.layout, state.template!!.slots)
        assertEquals(design.texts.map { it.text }, state.overlays.map { it.text })
        assertEquals(design.aspect, state.aspect)
        assertTrue(ui.has("HAPPY BIRTHDAY"))
    }
}
