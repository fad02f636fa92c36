// Stand-in for the device's face detection: Robolectric, this app's host here, has no face finder
// behind android.media.FaceDetector. This shadow finds faces for real in the bitmap it is given, as
// the largest skin-toned regions. robolectric.properties registers it for every run.
package com.syvefen.app.stubs

import android.graphics.Bitmap
import android.graphics.Color
import android.media.FaceDetector
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@Implements(FaceDetector::class)
class ShadowFaceDetector {
    @RealObject
    private lateinit var detector: FaceDetector

    /** Fills [faces] with the largest skin-toned regions, largest first, and returns how many. */
    @Implementation
    fun findFaces(bitmap: Bitmap, faces: Array<FaceDetector.Face?>): Int {
        // Works on a grid of at most about 160 cells a side.
        val step = maxOf(1, maxOf(bitmap.width, bitmap.height) / 160)
        val cols = bitmap.width / step
        val rows = bitmap.height / step
        val skin = BooleanArray(cols * rows) { isSkin(bitmap.getPixel(it % cols * step, it / cols * step)) }
        val seen = BooleanArray(skin.size)
        val regions = mutableListOf<List<Int>>()
        for (start in skin.indices) {
            if (!skin[start] || seen[start]) continue
            val cells = mutableListOf(start)
            seen[start] = true
            var i = 0
            while (i < cells.size) {
                val c = cells[i++]
                val x = c % cols
                val y = c / cols
                val next = listOfNotNull(
                    (c - 1).takeIf { x > 0 }, (c + 1).takeIf { x < cols - 1 },
                    (c - cols).takeIf { y > 0 }, (c + cols).takeIf { y < rows - 1 },
                )
                for (n in next) if (skin[n] && !seen[n]) { seen[n] = true; cells += n }
            }
            // Specks are not faces.
            if (cells.size >= 24) regions += cells
        }
        val found = regions.sortedByDescending { it.size }.take(faces.size)
        found.forEachIndexed { k, cells ->
            val xs = cells.map { it % cols }
            val ys = cells.map { it / cols }
            val width = (xs.max() - xs.min() + 1) * step
            val height = (ys.max() - ys.min() + 1) * step
            val face = ReflectionHelpers.callConstructor(
                FaceDetector.Face::class.java, ClassParameter.from(FaceDetector::class.java, detector),
            )
            ReflectionHelpers.setField(face, "mMidPointX", (xs.min() * step + width / 2f))
            ReflectionHelpers.setField(face, "mMidPointY", (ys.min() * step + height / 2f))
            // Eyes sit about two fifths of a face's width apart.
            ReflectionHelpers.setField(face, "mEyesDist", width * 0.4f)
            // How fully the region fills its box: an oval face fills about 0.79 of it.
            ReflectionHelpers.setField(face, "mConfidence", cells.size * step * step / (width * height).toFloat())
            faces[k] = face
        }
        return found.size
    }

    private fun isSkin(c: Int): Boolean {
        val r = Color.red(c)
        val g = Color.green(c)
        val b = Color.blue(c)
        return r > 95 && g > 40 && b > 20 && r > g && r > b && r - g > 15 && r - minOf(g, b) > 15
    }
}
