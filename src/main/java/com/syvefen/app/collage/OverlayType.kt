/*
 * Kinds of overlay: a text label or a sticker.
 */
package com.syvefen.app.collage

enum class OverlayType { TEXT, STICKER }
