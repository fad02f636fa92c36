package com.syvefen.app

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import com.syvefen.app.ui.CollageViewModel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration
import kotlin.math.abs

/**
 * Drives MainActivity as a user would: finds Compose nodes by their text or description in every
 * window's semantics tree, taps and drags, answers the photo picker, and reads the window's pixels.
 */
class Ui(val controller: ActivityController<MainActivity>) {
    val activity: MainActivity get() = controller.get()
    val model: CollageViewModel get() = ViewModelProvider(activity)[CollageViewModel::class.java]
    val state get() = model.state.value

    /** Lets [ms] of the main looper's time pass, frame by frame; Compose lays out each frame as a draw would. */
    fun idle(ms: Long = 200) = repeat((ms / 16).toInt().coerceAtLeast(1)) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        roots().mapNotNull { composeRoot(it) }.forEach { it.measureAndLayoutForTest() }
    }

    /** Waits for work off the main thread (photo loading, export) until [done]. */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            idle(32)
        }
        idle()
    }

    private fun roots(): List<View> = WindowManagerGlobal.getInstance().windowViews
    private fun composeRoot(v: View): ViewRootForTest? =
        v as? ViewRootForTest ?: (v as? ViewGroup)?.children?.firstNotNullOfOrNull { composeRoot(it) }
    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
    fun nodes(): List<SemanticsNode> =
        roots().mapNotNull { composeRoot(it) }.flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }

    private fun SemanticsNode.labels(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)

    fun find(label: String): SemanticsNode? = nodes().lastOrNull { label in it.labels() }
    fun has(label: String) = find(label) != null

    /** Taps the node labelled [label] (or the clickable node holding it). */
    fun tap(label: String) {
        var node: SemanticsNode? = find(label) ?: error("no \"$label\" on screen")
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        checkNotNull(node) { "\"$label\" can't be tapped" }.config[SemanticsActions.OnClick].action!!()
        idle()
    }

    /** Runs the semantics action [key] of the first node that has one and matches [where]. */
    fun <T : Function<Boolean>> act(
        key: SemanticsPropertyKey<AccessibilityAction<T>>, where: (SemanticsNode) -> Boolean = { true }, run: (T) -> Unit,
    ) {
        run(nodes().first { key in it.config && where(it) }.config[key].action!!)
        idle()
    }

    fun labelled(label: String): (SemanticsNode) -> Boolean = { label in it.labels() }

    /** Scrolls the first lazy list to [index]. */
    fun scrollTo(index: Int) {
        nodes().first { SemanticsActions.ScrollToIndex in it.config }.config[SemanticsActions.ScrollToIndex].action!!(index)
        idle()
    }

    /** Answers the last photo picker opened with [uris]; none is a cancelled pick. */
    fun pick(vararg uris: Uri) {
        val started = checkNotNull(shadowOf(activity).nextStartedActivityForResult) { "no picker open" }
        val data = if (uris.isEmpty()) null else Intent().apply {
            clipData = ClipData.newRawUri(null, uris[0]).also { c -> uris.drop(1).forEach { c.addItem(ClipData.Item(it)) } }
        }
        shadowOf(activity).receiveResult(started.intent, if (uris.isEmpty()) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
        idle()
    }

    /** A photo made for the test, drawn by [draw] and saved as a PNG file. */
    fun photo(name: String, w: Int = 240, h: Int = 240, draw: (Canvas) -> Unit): Uri {
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }
        val file = File(activity.cacheDir, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    fun solid(color: Int) = photo("solid$color") { it.drawColor(color) }

    /** Picks [photos] on Home and waits for the editor. */
    fun openEditor(vararg photos: Uri) {
        tap("Pick photos")
        pick(*photos)
        waitUntil { has("Layout") }
    }

    /** The activity's window as the user sees it. */
    fun screen(): Bitmap {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        var done = false
        PixelCopy.request(activity.window, bitmap, { done = true }, Handler(Looper.getMainLooper()))
        while (!done) idle(16)
        return bitmap
    }

    /**
     * The box of the pixels within a small distance of [color], or null if none: in the editor,
     * between the top bar and the tabs, where the collage is.
     */
    fun boundsOf(color: Int, tolerance: Int = 40, shot: Bitmap = screen()): Rect? {
        val top = find("Save")?.boundsInWindow?.bottom?.toInt() ?: 0
        val bottom = find("Layout")?.parent?.boundsInWindow?.top?.toInt() ?: shot.height
        var box: Rect? = null
        for (y in top until bottom step 2) for (x in 0 until shot.width step 2) {
            if (near(shot.getPixel(x, y), color, tolerance)) box = box?.apply { union(x, y) } ?: Rect(x, y, x, y)
        }
        return box
    }

    /** Drags from ([x], [y]) by ([dx], [dy]) with one finger, in steps, as one gesture. */
    fun drag(x: Float, y: Float, dx: Float, dy: Float) {
        val view = roots().first { composeRoot(it) != null && it.rootView == activity.window.decorView }
        val t = SystemClock.uptimeMillis()
        fun send(action: Int, k: Int) {
            val e = MotionEvent.obtain(t, t + k * 16L, action, x + dx * k / 8, y + dy * k / 8, 0)
            view.dispatchTouchEvent(e)
            e.recycle()
            idle(16)
        }
        send(MotionEvent.ACTION_DOWN, 0)
        for (k in 1..8) send(MotionEvent.ACTION_MOVE, k)
        send(MotionEvent.ACTION_UP, 8)
        idle()
    }

    fun tapAt(x: Float, y: Float) = drag(x, y, 0f, 0f)

    companion object {
        fun near(a: Int, b: Int, tolerance: Int = 40) = abs(Color.red(a) - Color.red(b)) <= tolerance &&
            abs(Color.green(a) - Color.green(b)) <= tolerance && abs(Color.blue(a) - Color.blue(b)) <= tolerance

        private val started = mutableListOf<Ui>()

        /** Starts MainActivity, from [saved] state if given. */
        fun start(saved: Bundle? = null): Ui {
            val controller = Robolectric.buildActivity(MainActivity::class.java)
            return Ui(if (saved == null) controller.setup() else controller.setup(saved)).also { started += it; it.idle() }
        }

        /** The editor on a red and a blue photo, side by side. */
        fun editor() = start().apply {
            openEditor(solid(Color.RED), solid(Color.BLUE))
            waitUntil { boundsOf(Color.BLUE) != null }
        }

        /**
         * Ends the test's activities and lets their last frames run. Compose's main dispatcher serves
         * every test: a frame it still awaits when Robolectric clears the looper stalls all later tests.
         */
        fun closeAll() {
            started.filterNot { it.activity.isDestroyed }.forEach { it.controller.pause().stop().destroy(); it.idle() }
            started.clear()
        }
    }
}
