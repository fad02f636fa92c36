/*
 * Shows the start screen with two ways into the app. One button opens the system photo picker for
 * several images at once and hands the chosen Uris to onOpenPhotos. The other calls
 * onBrowseTemplates without picking anything. Both callbacks come from the caller, so this screen
 * holds no state of its own beyond the picker launcher.
 */
package com.syvefen.app.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.syvefen.app.R

/**
 * The start screen: pick several photos to open the editor with, or browse the designs. A
 * cancelled pick returns no photos and changes nothing.
 */
@Composable
fun HomeScreen(
    onOpenPhotos: (List<Uri>) -> Unit,
    onBrowseTemplates: () -> Unit,
) {
    // The multiple-media contract returns an empty list when nothing is chosen, so only a
    // non-empty result reaches the caller.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) { uris ->
        if (uris.isNotEmpty()) onOpenPhotos(uris)
    }
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            Modifier.fillMaxSize().padding(32.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The heading is the app name from string resources, shown in the primary colour.
            Text(
                stringResource(R.string.app_name),
                style = MaterialTheme.typography.displaySmall,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.primary,
            )
            // The request is limited to images, so videos cannot be chosen.
            Button(
                onClick = { picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
                modifier = Modifier.fillMaxWidth(),
            ) {
                // The icon is decorative with no description; the text label is what names the
                // button.
                Icon(Icons.Filled.AddPhotoAlternate, contentDescription = null)
                Spacer(Modifier.size(8.dp))
                Text("Pick photos")
            }
            // Its own content description is also null, so "Browse designs" is the button's only
            // text.
            OutlinedButton(onClick = onBrowseTemplates, modifier = Modifier.fillMaxWidth()) {
                Icon(Icons.Filled.Dashboard, contentDescription = null)
                Spacer(Modifier.size(8.dp))
                Text("Browse designs")
            }
        }
    }
}
