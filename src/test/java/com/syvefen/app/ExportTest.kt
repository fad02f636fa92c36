/*
 * Checks collage export end to end. The save helper taps Save in an editor and returns the new
 * message. The saved helper reads the newest image back from MediaStore under Pictures/FrameX, and
 * the tests check its size, slot colours and branding corner. Two further tests check that
 * backdrops render a blank 1×1 bitmap at zero size, and that a media store refusing inserts gives
 * "Export failed".
 */
package com.syvefen.app

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.syvefen.app.collage.Backdrop
import com.syvefen.app.export.BackdropRenderer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Taps Save in an editor on a red and a blue photo and waits for its message. */
private fun Ui.save(): String {
    // Clearing a leftover message first makes waitUntil wait for this save's own message.
    // Otherwise the second save in the branding test would return the first save's text at once.
    state.message?.let { model.clearMessage() }
    tap("Save")
    waitUntil { state.message != null }
    return state.message!!
}

/** The newest image in Pictures/FrameX, read back through the ContentResolver. */
private fun Ui.saved(): Bitmap {
    val resolver = activity.contentResolver
    val columns = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.RELATIVE_PATH, MediaStore.Images.Media.IS_PENDING)
    val id = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null)!!.use { c ->
        c.moveToLast()
        // Adding one slash after trimEnd accepts the path with or without a trailing slash, since
        // "Pictures/FrameX" and "Pictures/FrameX/" both become "Pictures/FrameX/".
        assertEquals("Pictures/FrameX/", c.getString(1).trimEnd('/') + "/")
        // IS_PENDING of 0 means the image was published rather than left mid-write.
        assertEquals(0, c.getInt(2))
        c.getLong(0)
    }
    val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
    return resolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
}

/** How many near-white pixels the blue slot's bottom-right corner holds, where the branding mark goes. */
private fun Bitmap.whiteInCorner(): Int =
    (width - 300 until width - 80).sumOf { x -> (height - 120 until height - 75).count { y -> Ui.near(getPixel(x, y), Color.WHITE, 60) } }

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExportTest {
    @After
    fun close() = Ui.closeAll()

    @Test
    fun saveWritesTheCollageToPicturesFrameX() {
        val ui = Ui.editor()
        assertEquals("Saved to Pictures/FrameX", ui.save())
        assertTrue(ui.has("Saved to Pictures/FrameX"))
        val image = ui.saved()
        assertEquals(2048, image.width)
        assertEquals(2048, image.height)
        // At 2048 px square, the left slot's centre is at x 512 and the right slot's at x 1536; x
        // 1024 lies between them and is expected to be white.
        assertTrue(Ui.near(image.getPixel(512, 1024), Color.RED))
        assertTrue(Ui.near(image.getPixel(1536, 1024), Color.BLUE))
        assertTrue(Ui.near(image.getPixel(1024, 1024), Color.WHITE))
    }

    @Test
    fun brandingMarksTheCornerOnlyWhenOn() {
        val ui = Ui.editor()
        ui.save()
        // The counted box is 220 by 45 pixels, 9900 in all, so more than 200 near-white ones means
        // the mark is drawn.
        assertTrue(ui.saved().whiteInCorner() > 200)
        ui.tap("Style")
        // Toggles the first switch node found after opening the Style tab, which this test takes
        // to be the branding switch.
        ui.act(SemanticsActions.OnClick, { it.config.getOrNull(SemanticsProperties.Role) == Role.Switch }) { it() }
        ui.save()
        assertEquals(0, ui.saved().whiteInCorner())
    }

    @Test
    fun backdropsRenderBlankBeforeLayout() {
        // Zero width and height give a 1×1 bitmap whose only pixel is 0, which is fully
        // transparent.
        listOf(Backdrop.SPOTLIGHT, Backdrop.KRAFT).forEach { backdrop ->
            BackdropRenderer.render(backdrop, 0, 0).run { assertEquals(listOf(1, 1, 0), listOf(width, height, getPixel(0, 0))) }
        }
    }

    @Test
    fun aFailedWriteSaysExportFailed() {
        val ui = Ui.editor()
        // Puts a provider whose insert returns null under the media store's authority, so the next
        // save gets no row to write to.
        Robolectric.setupContentProvider(RefusingMediaProvider::class.java, MediaStore.AUTHORITY)
        assertEquals("Export failed", ui.save())
    }
}

/** A media store that takes no new images. */
class RefusingMediaProvider : ContentProvider() {
    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) = null
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun getType(uri: Uri): String? = null
}
