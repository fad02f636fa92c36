/*
 * Canvas aspect presets: label reads width:height, and ratio is width divided by height (9:16
 * gives 0.5625).
 */
package com.syvefen.app.collage

enum class CollageAspect(val label: String, val ratio: Float) {
    SQUARE("1:1", 1f),
    PORTRAIT_4_5("4:5", 4f / 5f),
    PORTRAIT_3_4("3:4", 3f / 4f),
    STORY_9_16("9:16", 9f / 16f),
    LANDSCAPE_4_3("4:3", 4f / 3f),
    LANDSCAPE_16_9("16:9", 16f / 9f)
}
