/*
 * Holds five fixed composable lambdas that the showcase screen uses as slot content, each created
 * once and shared across calls.
 */
package com.syvefen.app.ui.showcase

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Static composable lambdas shared by the showcase screen.
internal object ComposableSingletonsShowcaseScreen {

    /**
     * Takes no receiver, so it fits any plain composable slot.
     */
    internal val topBarTitle: @Composable () -> Unit = {
        Text(text = "Premium designs", fontWeight = FontWeight.SemiBold)
    }

    /**
     * Auto-mirrored, so the arrow flips in right-to-left layouts; "Back" is its accessibility
     * label.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back")
    }

    /**
     * The LazyItemScope receiver means it can serve only as a lazy list item.
     */
    internal val intro: @Composable LazyItemScope.() -> Unit = {
        val bodyMedium = MaterialTheme.typography.bodyMedium
        Text(text = "Pick a look, then choose your photos — FrameX fills it in " +
                        "and you can edit every photo and word.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = bodyMedium)
    }

    /**
     * Has a screen-reader label, unlike the icon in useDesignLabel.
     */
    internal val closeIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Close, "Close preview")
    }

    /**
     * The RowScope receiver lays out the icon, an 8 dp gap and the label side by side; the null
     * description leaves the text as the only spoken label.
     */
    internal val useDesignLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.AddPhotoAlternate, contentDescription = null)
        Spacer(modifier = Modifier.size(8.dp))
        Text(text = "Use this design")
    }
}
