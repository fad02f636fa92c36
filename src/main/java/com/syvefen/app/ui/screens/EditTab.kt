/*
 * Lists five editing tabs, each paired with a fixed display label.
 */
package com.syvefen.app.ui.screens

/**
 * Declaration order sets each entry's ordinal and the order of entries().
 */
enum class EditTab(val label: String) {
    LAYOUT("Layout"),
    THEMES("Themes"),
    STYLE("Style"),
    TEXT("Text"),
    PHOTO("Photo")
}
