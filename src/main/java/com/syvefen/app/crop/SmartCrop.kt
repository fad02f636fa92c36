package com.syvefen.app.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.media.FaceDetector
import android.net.Uri
import com.syvefen.app.collage.SlotRect
import com.syvefen.app.collage.SlotTransform
import com.syvefen.app.export.PhotoLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.math.min

/** Frames a slot's photo on its most prominent face. */
object SmartCrop {
    private const val MAX_SIDE = 1024
    private const val MAX_FACES = 4

    /** The framing for a slot, and whether a face was found for it (if not, it is the centred default). */
    data class Result(val transform: SlotTransform, val faceFound: Boolean)

    /**
     * The transform that puts the largest face in the photo at [uri] at the centre of a slot shaped
     * like [rect] on a canvas of [aspectRatio], zoomed so the face takes about half the slot's
     * shorter side (never below the slot's fill).
     */
    suspend fun cropToFace(context: Context, uri: Uri, rect: SlotRect, aspectRatio: Float): Result {
        val photo = PhotoLoader.load(context, uri, MAX_SIDE) ?: return Result(SlotTransform(), false)
        return withContext(Dispatchers.Default) {
            val face = largestFace(photo) ?: return@withContext Result(SlotTransform(), false)
            val mid = PointF().also { face.getMidPoint(it) }
            // The slot's real shape, in canvas heights.
            val sw = rect.w * aspectRatio
            val sh = rect.h
            // CollagePainter.fillMatrix's rule: fill the slot, then zoom, then shift by slot fractions.
            val fill = max(sw / photo.width, sh / photo.height)
            val faceSize = face.eyesDistance() * 3f
            val zoom = (min(sw, sh) * 0.5f / (faceSize * fill)).coerceIn(1f, 6f)
            val scale = fill * zoom
            val transform = SlotTransform(
                scale = zoom,
                offsetXFrac = -(mid.x - photo.width / 2f) * scale / sw,
                offsetYFrac = -(mid.y - photo.height / 2f) * scale / sh,
            )
            Result(transform, true)
        }
    }

    /** FaceDetector wants an RGB_565 bitmap of even width. */
    private fun largestFace(photo: Bitmap): FaceDetector.Face? {
        val w = photo.width and 1.inv()
        if (w == 0) return null
        val rgb = Bitmap.createBitmap(w, photo.height, Bitmap.Config.RGB_565)
        Canvas(rgb).drawBitmap(photo, 0f, 0f, null)
        val faces = arrayOfNulls<FaceDetector.Face>(MAX_FACES)
        val found = FaceDetector(w, photo.height, MAX_FACES).findFaces(rgb, faces)
        return faces.take(found).filterNotNull().maxByOrNull { it.eyesDistance() }
    }
}
