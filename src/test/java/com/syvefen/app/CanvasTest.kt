/*
 * Checks the editor's rendering against real pixels, measuring where solid red and blue photos
 * land on screen. The native graphics mode is what lets the drawn pixels be read back and
 * compared.
 */
package com.syvefen.app

import android.graphics.Color
import com.syvefen.app.collage.Decor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CanvasTest {
    @After
    fun close() = Ui.closeAll()

    @Test
    fun photosShowInTheirSlots() {
        val ui = Ui.editor()
        // "Side by side": two equal halves, a border apart, inside the margin.
        val red = ui.boundsOf(Color.RED)!!
        val blue = ui.boundsOf(Color.BLUE)!!
        // Red lies wholly left of blue, and the heights, widths and tops agree within 4 pixels.
        assertTrue(red.right < blue.left)
        assertEquals(red.height().toFloat(), blue.height().toFloat(), 4f)
        assertEquals(red.width().toFloat(), blue.width().toFloat(), 4f)
        assertEquals(red.top.toFloat(), blue.top.toFloat(), 4f)
        val shot = ui.screen()
        // The point halfway between red's right edge and blue's left edge, at red's middle height,
        // must be near white.
        assertTrue(Ui.near(shot.getPixel((red.right + blue.left) / 2, red.centerY()), Color.WHITE))
    }

    @Test
    fun filterAndBackgroundReachThePixels() {
        val ui = Ui.editor()
        val red = ui.boundsOf(Color.RED)!!
        ui.tap("Photo")
        ui.tap("Mono")
        assertNull(ui.boundsOf(Color.RED))
        assertNotNull(ui.boundsOf(Color.rgb(76, 76, 76)))

        ui.tap("Style")
        ui.tap("Background #0D2B6B")
        // The lambda takes a fresh screenshot on each call and samples 4 pixels right of red's
        // edge.
        val gap = { ui.screen().getPixel(red.right + 4, red.centerY()) }
        assertTrue(Ui.near(gap(), 0xFF0D2B6B.toInt(), 8))
        ui.tap("Gradient 7")
        // "Gradient 7" maps to index 6 because the swatch labels count from one.
        val g = Decor.gradients[6]
        assertTrue(Ui.near(ui.screen().getPixel(red.right + 4, red.top), g.startArgb.toInt(), 24))
        ui.tap("Night")
        // After "Night", the top gap pixel is expected back near the background colour chosen
        // earlier.
        assertTrue(Ui.near(ui.screen().getPixel(red.right + 4, red.top), 0xFF0D2B6B.toInt(), 24))
    }
}
