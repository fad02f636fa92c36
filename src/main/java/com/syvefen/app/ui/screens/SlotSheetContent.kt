/*
 * Builds the bottom-sheet body of actions for one collage slot: replace, swap and remove when the
 * slot holds a photo, and only add when it is empty. The caller passes in the picker launcher and
 * two MutableState holders. replaceSlot records which slot the picker should fill. slotSheet holds
 * the slot whose sheet is open, and setting it to null dismisses the sheet. Every action sets
 * slotSheet to null, and the picker actions write replaceSlot before launching. SlotActionRow
 * draws each action as a tappable icon and label.
 */
package com.syvefen.app.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material.icons.filled.CompareArrows
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.syvefen.app.ui.CollageViewModel
import com.syvefen.app.ui.EditorUiState

internal class SlotSheetContent(
    private val slotIndex: Int,
    private val hasPhoto: Boolean,
    private val slotPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val state: EditorUiState,
    private val viewModel: CollageViewModel,
    private val replaceSlot: MutableState<Int?>,
    private val slotSheet: MutableState<Int?>,
) {
    /**
     * Declared on ColumnScope so it can be called inside a caller's column content; the receiver
     * itself is not used here.
     */
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // slotIndex is zero-based, so slot 0 is titled "Photo 1".
            Text(
                text = "Photo ${slotIndex + 1}",
                modifier = Modifier.padding(start = 20.dp, bottom = 8.dp),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )
            // hasPhoto alone picks the branch, giving three actions for a filled slot or one for
            // an empty one.
            if (hasPhoto) {
                // replaceSlot is set before launch, so it already names this slot when the picker
                // returns a Uri.
                SlotActionRow(Icons.Filled.SwapHoriz, "Replace photo") {
                    replaceSlot.value = slotIndex
                    slotSheet.value = null
                    slotPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                }
                SlotActionRow(Icons.Filled.CompareArrows, "Swap with another photo") {
                    slotSheet.value = null
                    // toggleSwapMode is only called when swap mode is off, so an active swap mode
                    // is never switched off here; the mode is on before this slot is passed to
                    // onSlotTapped.
                    if (!state.swapMode) {
                        viewModel.toggleSwapMode()
                    }
                    viewModel.onSlotTapped(slotIndex)
                }
                SlotActionRow(Icons.Filled.Delete, "Remove photo") {
                    // The photo is cleared while the sheet is still open, then the sheet is
                    // dismissed.
                    viewModel.clearSlotPhoto(slotIndex)
                    slotSheet.value = null
                }
            } else {
                // Goes through the same picker path as replace, with replaceSlot set to this empty
                // slot.
                SlotActionRow(Icons.Filled.AddPhotoAlternate, "Add a photo") {
                    replaceSlot.value = slotIndex
                    slotSheet.value = null
                    slotPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                }
            }
        }
    }
}

/** One action in the slot sheet: an icon and its label, the whole row tappable. */
@Composable
private fun SlotActionRow(icon: ImageVector, label: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // The icon has no content description; the label text beside it names the action.
        Icon(icon, contentDescription = null)
        Text(label, style = MaterialTheme.typography.bodyLarge)
    }
}
