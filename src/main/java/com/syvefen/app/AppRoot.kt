package com.syvefen.app

import androidx.compose.runtime.Composable
import com.syvefen.app.ui.FrameXApp
import com.syvefen.app.ui.theme.FrameXTheme

/** The app's whole content: FrameXApp in the app's theme. */
@Composable
fun AppRoot() {
    FrameXTheme { FrameXApp() }
}
