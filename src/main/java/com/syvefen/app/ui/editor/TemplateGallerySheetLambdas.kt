/*
 * Defines row content that shows a shuffle icon, with no content description, followed by a
 * "Surprise me" label whose leading spaces separate it from the icon.
 */
package com.syvefen.app.ui.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Shuffle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val surpriseMeContent: @Composable RowScope.() -> Unit = { Icon(Icons.Filled.Shuffle, null); Text("  Surprise me") }
