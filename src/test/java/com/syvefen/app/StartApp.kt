package com.syvefen.app

import android.graphics.Bitmap
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: launches MainActivity in Robolectric, lets it settle on Home, and
 * writes a screenshot of its window. Not a test: its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val ui = Ui.start()
        ui.idle(1000)
        val file = File("target/framex-home.png").absoluteFile
        file.outputStream().use { ui.screen().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot of the app: $file")
    }
}
