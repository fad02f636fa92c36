/*
 * Builds a single light Material 3 color scheme from the palette and provides it, with the shared
 * Typography, to all content through MaterialTheme.
 */
package com.syvefen.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Roles not set here keep lightColorScheme defaults; each on-role is the color drawn over its
 * fill, e.g. White text on BrandBlue primary.
 */
private val LightColors =
    lightColorScheme(
        primary = BrandBlue,
        onPrimary = Color.White,
        primaryContainer = PaleBlue,
        onPrimaryContainer = DeepNavy,
        secondary = SkyAccent,
        onSecondary = Color.White,
        tertiary = OrangeAccent,
        onTertiary = Color.White,
        background = Color.White,
        onBackground = InkBlue,
        surface = Color.White,
        onSurface = InkBlue,
        surfaceVariant = PaleBlue,
        onSurfaceVariant = MutedBlue,
        outline = OutlineBlue,
    )

// The light scheme is always used; darkTheme and dynamicColor have no effect.
@Composable
fun FrameXTheme(
    darkTheme: Boolean = false,
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit,
) {
    // Composables inside content read LightColors through MaterialTheme.colorScheme and the text
    // styles through MaterialTheme.typography.
    MaterialTheme(
        colorScheme = LightColors,
        typography = Typography,
        content = content,
    )
}
