/*
 * Tests the Photo tab's face centring and subject cutout on drawn photos. Each test opens the
 * editor on one photo, waits until its sky colour shows, then finds colours on the screen with
 * boundsOf. Under Robolectric the face finder is ShadowFaceDetector, which takes skin-toned
 * regions as faces.
 */
package com.syvefen.app

import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import com.syvefen.app.collage.SlotTransform
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

private val sky = Color.rgb(60, 120, 200)
/**
 * Passes ShadowFaceDetector's skin test: red 224 is over 95, and red minus green is 52, over 15.
 * Sky fails the same test because its red is 60.
 */
private val skin = Color.rgb(224, 172, 138)
private val coat = Color.rgb(40, 40, 40)

/** Opens the editor on [photo] alone and waits for it to show. */
private fun Ui.open(photo: Uri) {
    openEditor(photo)
    waitUntil { boundsOf(sky) != null }
}

/** Taps [tool] in the Photo tab and waits for its message. */
private fun Ui.use(tool: String): String {
    tap("Photo")
    tap(tool)
    waitUntil { state.message != null }
    return state.message!!
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoToolsTest {
    @After
    fun close() = Ui.closeAll()

    @Test
    fun centreOnFaceMovesTheFaceToTheSlotCentre() {
        val ui = Ui.start()
        ui.open(ui.photo("face", 300, 300) {
            it.drawColor(sky)
            it.drawOval(40f, 40f, 130f, 150f, Paint().apply { color = skin })
        })
        val slot = ui.boundsOf(sky)!!
        // Before centring, the face's box sits more than 50 px left of the slot centre; a
        // tolerance of 12 keeps only pixels close to skin.
        assertTrue(ui.boundsOf(skin, 12)!!.exactCenterX() < slot.exactCenterX() - 50)
        assertEquals("Centred on face", ui.use("Centre on face"))
        val face = ui.boundsOf(skin, 12)!!
        assertEquals(slot.exactCenterX(), face.exactCenterX(), 8f)
        assertEquals(slot.exactCenterY(), face.exactCenterY(), 8f)
    }

    @Test
    fun aPlainPhotoHasNoFace() {
        val ui = Ui.start()
        ui.open(ui.solid(sky))
        assertEquals("No face found — centred", ui.use("Centre on face"))
        // When no face is found, the slot's transform stays at its default.
        assertEquals(SlotTransform(), ui.state.transforms[0])
    }

    @Test
    fun cutoutShowsTheCanvasAroundTheSubject() {
        val ui = Ui.start()
        ui.open(ui.photo("person", 300, 300) {
            it.drawColor(sky)
            it.drawRect(100f, 60f, 200f, 300f, Paint().apply { color = coat })
        })
        val slot = ui.boundsOf(sky)!!
        ui.tap("Photo")
        ui.tap("Cut out subject")
        // Waits until no sky pixel remains in the collage area, which means the background was
        // removed.
        ui.waitUntil { ui.boundsOf(sky) == null }
        val shot = ui.screen()
        // Where the sky was, the white canvas now shows, while the coat stays at the slot centre.
        assertTrue(Ui.near(shot.getPixel(slot.left + 10, slot.top + 10), Color.WHITE))
        assertTrue(Ui.near(shot.getPixel(slot.centerX(), slot.centerY()), coat))
        assertNull(ui.state.message)
    }

    @Test
    fun aUniformPhotoHasNoSubject() {
        val ui = Ui.start()
        ui.open(ui.solid(sky))
        assertEquals("Couldn't isolate a subject", ui.use("Cut out subject"))
        assertNotNull(ui.boundsOf(sky))
    }
}
