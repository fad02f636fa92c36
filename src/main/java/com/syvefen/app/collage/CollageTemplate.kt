package com.syvefen.app.collage

/** A named template: the ordered slots of one collage design. */
data class CollageTemplate(
    val id: String,
    val name: String,
    val slotCount: Int,
    val slots: List<SlotRect>,
    val premium: Boolean = false
)
