package com.syvefen.app.collage

/**
 * A colour filter for one slot's photo. [matrix] is a 4x5 colour matrix in row order (as Android's
 * ColorMatrix takes it); NONE has none, so the photo is drawn as it is.
 */
enum class PhotoFilter(val label: String, val matrix: FloatArray?) {
    NONE("Original", null),
    MONO("Mono", floatArrayOf(
        0.299f, 0.587f, 0.114f, 0f, 0f,
        0.299f, 0.587f, 0.114f, 0f, 0f,
        0.299f, 0.587f, 0.114f, 0f, 0f,
        0f, 0f, 0f, 1f, 0f,
    )),
    SEPIA("Sepia", floatArrayOf(
        0.393f, 0.769f, 0.189f, 0f, 0f,
        0.349f, 0.686f, 0.168f, 0f, 0f,
        0.272f, 0.534f, 0.131f, 0f, 0f,
        0f, 0f, 0f, 1f, 0f,
    )),
    WARM("Warm", floatArrayOf(
        1.1f, 0f, 0f, 0f, 10f,
        0f, 1f, 0f, 0f, 0f,
        0f, 0f, 0.85f, 0f, -10f,
        0f, 0f, 0f, 1f, 0f,
    )),
    COOL("Cool", floatArrayOf(
        0.9f, 0f, 0f, 0f, -10f,
        0f, 1f, 0f, 0f, 0f,
        0f, 0f, 1.15f, 0f, 12f,
        0f, 0f, 0f, 1f, 0f,
    )),
    FADE("Fade", floatArrayOf(
        0.8f, 0f, 0f, 0f, 40f,
        0f, 0.8f, 0f, 0f, 40f,
        0f, 0f, 0.8f, 0f, 40f,
        0f, 0f, 0f, 1f, 0f,
    )),
}
