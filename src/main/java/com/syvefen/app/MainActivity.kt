/*
 * Activity whose onCreate turns on edge-to-edge drawing and then sets the AppRoot composable as
 * its Compose content, keeping no state of its own.
 */
package com.syvefen.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

/** Single-activity Compose host. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent { AppRoot() }
    }
}
