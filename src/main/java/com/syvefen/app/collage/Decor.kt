/*
 * Holds the collage designer's fixed decoration catalogue as read-only lists: text presets,
 * sticker emoji, gradients, whole-collage styles, themes, premium backdrop themes, and slot-layout
 * templates. The gradients list is shared by position: style presets and themes pick entries such
 * as gradients[3] by index, so it must stay declared above them, because object properties
 * initialise top to bottom. The template list comes last and is built by two private helpers. grid
 * computes evenly spaced slot rectangles in canvas fractions. design wraps a layout, its text
 * overlays and its backdrop into a premium Theme with rounded corners.
 */
package com.syvefen.app.collage

/** Static decorative content for the collage designer. */
object Decor {
    /** Font, size and colour presets for text overlays. */
    val textPresets = listOf(
        TextPreset("Title", "YOUR TITLE", OverlayFont.SANS, true, 0xFF141414),
        TextPreset("Caption", "a little caption", OverlayFont.SERIF, false, 0xFF333333),
        TextPreset("Travel", "TRAVEL DIARY", OverlayFont.SANS, true, 0xFFFFFFFF, hasShadow = true),
        TextPreset("Label", "Best Day", OverlayFont.SANS, true, 0xFF141414, hasBackground = true),
        TextPreset("Date", "'26", OverlayFont.MONO, false, 0xFFFFFFFF, hasShadow = true, sizeFrac = 0.12f),
    )

    /**
     * Thirty emoji strings, ten per source row, offered as stickers. The themes carry their own
     * sticker lists, and those include emoji that are not in this list, such as the music and food
     * symbols.
     */
    val stickers = listOf(
        "❤️", "💛", "⭐", "✨", "🌟", "💫", "🎉", "🎈", "🥳", "🎂",
        "📍", "✈️", "🌴", "☀️", "🌈", "🔥", "😍", "👑", "🦋", "🌸",
        "💐", "📸", "🍃", "⚡", "💖", "😎", "🙌", "🫶", "🌊", "🏖️",
    )

    /**
     * Eight two-colour gradients, each with a start colour, an end colour and a third float value.
     * Style presets and themes refer to entries 0 to 4 by index, so reordering or inserting
     * entries here silently changes which gradient those presets show.
     */
    val gradients = listOf(
        GradientSpec(0xFFFF9A9E, 0xFFFAD0C4, 30f),
        GradientSpec(0xFFA18CD1, 0xFFFBC2EB, 45f),
        GradientSpec(0xFF84FAB0, 0xFF8FD3F4, 45f),
        GradientSpec(0xFFFAD961, 0xFFF76B1C, 60f),
        GradientSpec(0xFF2193B0, 0xFF6DD5ED, 45f),
        GradientSpec(0xFF0D2B6B, 0xFF1E88E5, 60f),
        GradientSpec(0xFF434343, 0xFF000000, 90f),
        GradientSpec(0xFFFFFFFF, 0xFFE0E0E0, 90f),
    )

    /** Whole-collage style presets: background, optional gradient and spacing. */
    val stylePresets = listOf(
        StylePreset("Clean", 0xFFFFFFFF, null, 10f, 14f, 10f),
        StylePreset("Edge", 0xFF141414, null, 8f, 4f, 6f),
        StylePreset("Sunset", 0xFFFFFFFF, gradients[3], 8f, 18f, 12f),
        StylePreset("Ocean", 0xFFFFFFFF, gradients[4], 8f, 18f, 12f),
        StylePreset("Lilac", 0xFFFFFFFF, gradients[1], 10f, 22f, 14f),
        StylePreset("Mint", 0xFFFFFFFF, gradients[2], 8f, 16f, 10f),
        StylePreset("Night", 0xFF0D2B6B, null, 6f, 12f, 8f),
        StylePreset("Paper", 0xFFF2F2F2, null, 14f, 8f, 16f),
        StylePreset("Pop", 0xFFFB8C00, null, 10f, 20f, 12f),
        StylePreset("Mono", 0xFFFFFFFF, null, 4f, 2f, 4f),
    )

    /** Themes: a "frame & caption & sticker" kit. */
    val themes = listOf(
        Theme(
            "Travel", "✈️", SlotShape.ROUNDED, 0xFFFFFFFF, gradients[4], 10f, 18f, 12f,
            "TRAVEL DIARY", OverlayFont.SANS, 0xFFFFFFFF, true, true,
            listOf("✈️", "🌴", "📍")
        ),
        Theme(
            "Music", "🎵", SlotShape.CIRCLE, 0xFF141414, null, 8f, 10f, 10f,
            "ON REPEAT", OverlayFont.SANS, 0xFFFFFFFF, true, true,
            listOf("🎵", "🎧", "🎸")
        ),
        Theme(
            "Movie", "🎬", SlotShape.RECTANGLE, 0xFF0D0D0D, null, 10f, 4f, 8f,
            "NOW SHOWING", OverlayFont.MONO, 0xFFFFD54F, true, true,
            listOf("🎬", "🍿", "⭐")
        ),
        Theme(
            "Friends", "🤝", SlotShape.ROUNDED, 0xFFFFFFFF, gradients[0], 10f, 20f, 12f,
            "BEST FRIENDS", OverlayFont.SANS, 0xFF141414, true, false,
            listOf("💛", "🙌", "😎")
        ),
        Theme(
            "Street", "🏙️", SlotShape.RECTANGLE, 0xFF1A1A1A, null, 6f, 2f, 6f,
            "STREET", OverlayFont.MONO, 0xFFFFFFFF, true, true,
            listOf("🚦", "🏙️", "📸")
        ),
        Theme(
            "Food", "🍔", SlotShape.ROUNDED, 0xFFFFF8F0, null, 12f, 22f, 14f,
            "YUM", OverlayFont.SERIF, 0xFFBF360C, true, false,
            listOf("🍔", "🍕", "🍰")
        ),
        Theme(
            "Love", "❤️", SlotShape.HEART, 0xFFFFFFFF, gradients[0], 8f, 16f, 12f,
            "with love", OverlayFont.SERIF, 0xFFD81B60, false, false,
            listOf("❤️", "💖", "🌸")
        ),
        Theme(
            "Birthday", "🎂", SlotShape.CIRCLE, 0xFFFFFFFF, gradients[1], 10f, 18f, 12f,
            "HAPPY BIRTHDAY", OverlayFont.SANS, 0xFF6A1B9A, true, false,
            listOf("🎂", "🎈", "🥳")
        ),
        Theme(
            "Nature", "🌿", SlotShape.ROUNDED, 0xFFF1F8E9, gradients[2], 8f, 18f, 12f,
            "WILD", OverlayFont.SERIF, 0xFF2E7D32, true, false,
            listOf("🌿", "🍃", "🌊")
        ),
        Theme(
            "Party", "🎉", SlotShape.ROUNDED, 0xFF2A0845, gradients[1], 8f, 16f, 10f,
            "LET'S PARTY", OverlayFont.SANS, 0xFFFFFFFF, true, true,
            listOf("🎉", "✨", "🔥")
        ),
    )

    /** Premium themes, each built on a backdrop. */
    val premiumThemes = listOf(
        Theme("Spotlight", "🧍", SlotShape.RECTANGLE, 0xFFFFFFFF, null, 0f, 0f, 4f, "",
            OverlayFont.SANS, 0xFF141414, true, false, emptyList(),
            backdrop = Backdrop.PASTEL, cutoutSubjects = true, premium = true),
        Theme("Studio", "🎞️", SlotShape.RECTANGLE, 0xFF111111, null, 0f, 0f, 4f, "",
            OverlayFont.SANS, 0xFFFFFFFF, true, true, emptyList(),
            backdrop = Backdrop.SPOTLIGHT, cutoutSubjects = true, premium = true),
        Theme("Pinboard", "📌", SlotShape.ROUNDED, 0xFF7A4E2D, null, 10f, 12f, 12f, "MEMORIES",
            OverlayFont.SANS, 0xFFFFFFFF, true, true, listOf("📌", "✨"),
            backdrop = Backdrop.WOOD, premium = true),
        Theme("Journal", "📓", SlotShape.ROUNDED, 0xFFCBA26A, null, 12f, 14f, 14f, "my journal",
            OverlayFont.SERIF, 0xFF4E342E, false, false, listOf("🌼", "✨"),
            backdrop = Backdrop.KRAFT, premium = true),
        Theme("Watercolor", "🎨", SlotShape.ROUNDED, 0xFFFBF7F2, null, 10f, 16f, 12f, "moments",
            OverlayFont.SERIF, 0xFF37474F, false, false, listOf("🌸", "✨"),
            backdrop = Backdrop.WATERCOLOR, premium = true),
        Theme("Night sky", "🌙", SlotShape.ROUNDED, 0xFF0D2B6B, null, 8f, 14f, 10f, "TONIGHT",
            OverlayFont.SANS, 0xFFFFFFFF, true, true, listOf("✨", "🌙"),
            backdrop = Backdrop.NIGHT, premium = true),
        Theme("Confetti", "🎊", SlotShape.ROUNDED, 0xFFFAFAFA, null, 10f, 18f, 12f, "CELEBRATE",
            OverlayFont.SANS, 0xFFEC407A, true, false, listOf("🎉", "🎈"),
            backdrop = Backdrop.CONFETTI, premium = true),
        Theme("Bloom", "🌸", SlotShape.CIRCLE, 0xFFFFF0F4, null, 8f, 14f, 12f, "in bloom",
            OverlayFont.SERIF, 0xFFAD1457, false, false, listOf("🌸", "🌷"),
            backdrop = Backdrop.BLOOM, premium = true),
    )

    /** Evenly spaced cols x rows slots between [top] and [bottom], in fractions of the canvas. */
    private fun grid(cols: Int, rows: Int, top: Float, bottom: Float, gap: Float): List<SlotRect> {
        // Slot width is what remains of the full canvas width after cols + 1 gaps, which are the
        // two outer margins plus the gaps between columns, shared equally. For example, grid(4, 2,
        // 0.24f, 0.72f, 0.015f) gives (1 - 0.015 * 5) / 4 = 0.23125. With cols = 0, float division
        // yields infinity rather than throwing, and the loop below adds nothing.
        val w = (1f - gap * (cols + 1)) / cols
        // Height works the same way, but within the vertical band from top to bottom instead of
        // the whole canvas. This leaves room above and below for text overlays. For the same call,
        // (0.48 - 0.015 * 3) / 2 = 0.2175.
        val h = ((bottom - top) - gap * (rows + 1)) / rows
        // The list is pre-sized to the exact slot count, cols * rows, which is 8 for the birthday
        // example.
        val out = ArrayList<SlotRect>(cols * rows)
        // The list is filled row by row, left to right, so slot index = r * cols + c. Templates
        // therefore get their first slot at the top left. Each slot starts one gap in from the
        // left edge and one gap below top, then steps by a full size plus a gap. For c = 1 and r =
        // 1 in the example, x = 0.015 + 0.24625 = 0.26125 and y = 0.24 + 0.015 + 0.2325 = 0.4875.
        // The bottom of that last row is 0.705, and adding one gap lands exactly on bottom = 0.72.
        for (r in 0 until rows) for (c in 0 until cols) out.add(
            SlotRect(gap + c * (w + gap), top + gap + r * (h + gap), w, h))
        // The result has exactly cols * rows slots. It is empty when either count is zero.
        return out
    }

    /** Builds a curated template theme; rectangle slots are turned into rounded ones. */
    private fun design(
        name: String, icon: String, layout: List<SlotRect>,
        texts: List<ThemeText> = emptyList(), stickers: List<String> = emptyList(),
        backdrop: Backdrop = Backdrop.NONE, bg: Long = 0xFFFFFFFF, gradient: GradientSpec? = null,
        aspect: CollageAspect? = null,
        cutout: Boolean = false, radius: Float = 10f, gap: Float = 8f, border: Float = 0f,
    ): Theme {
        // Only RECTANGLE slots are converted; other shapes, such as the HEXAGON slots of "Wall of
        // memories", pass through unchanged. copy keeps each slot's position, size and tilt and
        // replaces only the shape.
        val rounded = layout.map { r ->
            if (r.shape == SlotShape.RECTANGLE) r.copy(shape = SlotShape.ROUNDED) else r
        }
        // design's border, radius and gap are passed in the sixth to eighth positions. These are
        // the same positions where the hand-written themes put their three spacing numbers, so
        // argument order matters. Templates get an empty caption, the SANS font, a dark text
        // colour and both flags false, so visible text comes only from the texts list. Every
        // template is marked premium. Its default shape is ROUNDED, and its aspect may be null
        // when no aspect argument is given.
        return Theme(
            name, icon, SlotShape.ROUNDED, bg, gradient, border, radius, gap, "",
            OverlayFont.SANS, 0xFF141414, false, false, stickers,
            backdrop = backdrop, cutoutSubjects = cutout, premium = true,
            layout = rounded, texts = texts, aspect = aspect,
        )
    }

    /** Collage templates (slot layouts + optional text overlays). */
    val designThemes: List<Theme> = listOf(
        design("Bday memories", "🎂", grid(4, 2, 0.24f, 0.72f, 0.015f),
            listOf(
                ThemeText("HAPPY BIRTHDAY", .5f, .10f, .072f, OverlayFont.SANS, 0xFF141414, true),
                ThemeText("Name", .5f, .17f, .050f, OverlayFont.SERIF, 0xFF141414),
                ThemeText("Here's to another year of amazing moments together.", .5f, .80f, .027f,
                    OverlayFont.SERIF, 0xFF444444),
                ThemeText("Friend · Family · Friend", .5f, .88f, .026f, OverlayFont.SERIF, 0xFF777777),
            ), aspect = CollageAspect.PORTRAIT_4_5),
        design("Bday age", "🔢", grid(4, 3, 0.22f, 0.80f, 0.012f),
            listOf(
                ThemeText("30", .5f, .11f, .160f, OverlayFont.SERIF, 0xFF141414, true),
                ThemeText("Happy Birthday Name", .5f, .86f, .050f, OverlayFont.SERIF, 0xFF141414),
                ThemeText("MONTH 00, YEAR", .5f, .93f, .028f, OverlayFont.MONO, 0xFF777777),
            ), aspect = CollageAspect.SQUARE),
        design("Bday trio", "🎉", listOf(
            SlotRect(.070f, .10f, .27f, .52f),
            SlotRect(.365f, .10f, .27f, .52f),
            SlotRect(.660f, .10f, .27f, .52f),
        ), listOf(
            ThemeText("HAPPY BIRTHDAY", .5f, .74f, .085f, OverlayFont.SANS, 0xFF141414, true),
            ThemeText("Name", .5f, .85f, .060f, OverlayFont.SERIF, 0xFF141414),
        ), aspect = CollageAspect.LANDSCAPE_4_3),
        design("Elegant", "🤍", listOf(
            SlotRect(.04f, .04f, .30f, .30f), SlotRect(.35f, .04f, .30f, .30f),
            SlotRect(.66f, .04f, .30f, .64f),
            SlotRect(.04f, .35f, .62f, .30f),
            SlotRect(.04f, .70f, .92f, .26f),
        ), backdrop = Backdrop.PASTEL, radius = 16f, gap = 10f, aspect = CollageAspect.SQUARE),
        design("Its me", "📸", listOf(
            SlotRect(.03f, .04f, .46f, .50f), SlotRect(.51f, .04f, .46f, .24f),
            SlotRect(.51f, .30f, .46f, .24f), SlotRect(.03f, .56f, .30f, .40f),
            SlotRect(.35f, .56f, .30f, .40f), SlotRect(.67f, .56f, .30f, .40f),
        ), listOf(ThemeText("it's me", .16f, .09f, .045f, OverlayFont.SERIF, 0xFFFFFFFF, false, true)),
            aspect = CollageAspect.SQUARE),
        design("Watercolor", "🎨", listOf(
            SlotRect(.30f, .08f, .40f, .58f),
            SlotRect(.05f, .14f, .22f, .30f),
            SlotRect(.73f, .14f, .22f, .30f),
            SlotRect(.10f, .60f, .26f, .32f),
            SlotRect(.64f, .60f, .26f, .32f),
        ), listOf(ThemeText("moments", .5f, .95f, .05f, OverlayFont.SERIF, 0xFF37474F)),
            listOf("🌸", "✨"), backdrop = Backdrop.WATERCOLOR, radius = 14f, gap = 10f,
            aspect = CollageAspect.SQUARE),
        design("Spotlight", "🧍", listOf(
            SlotRect(.02f, .18f, .30f, .70f), SlotRect(.26f, .10f, .30f, .80f),
            SlotRect(.50f, .16f, .30f, .72f), SlotRect(.70f, .20f, .28f, .68f),
        ), backdrop = Backdrop.PASTEL, cutout = true, radius = 0f, gap = 2f,
            aspect = CollageAspect.SQUARE),
        design("My vacation", "🧳", listOf(
            SlotRect(.03f, .05f, .34f, .44f, tilt = -3f),
            SlotRect(.39f, .05f, .30f, .42f, tilt = 2f),
            SlotRect(.70f, .05f, .27f, .50f, tilt = 3f),
            SlotRect(.03f, .52f, .30f, .44f, tilt = 2f),
            SlotRect(.35f, .53f, .31f, .43f, tilt = -2f),
            SlotRect(.68f, .57f, .29f, .39f, tilt = 3f),
        ), listOf(
            ThemeText("My Vacation", .5f, .49f, .055f, OverlayFont.SERIF, 0xFF3E2723),
            ThemeText("Place", .5f, .55f, .040f, OverlayFont.SERIF, 0xFF6D4C41),
        ), backdrop = Backdrop.KRAFT, radius = 8f, gap = 8f, aspect = CollageAspect.SQUARE),
        design("Street", "🏙️", listOf(
            SlotRect(.005f, .08f, .195f, .84f), SlotRect(.205f, .00f, .185f, .92f),
            SlotRect(.395f, .05f, .205f, .82f), SlotRect(.605f, .10f, .185f, .80f),
            SlotRect(.795f, .06f, .200f, .80f),
        ), radius = 8f, gap = 6f, aspect = CollageAspect.LANDSCAPE_16_9),
        design("Travel", "✈️", listOf(
            SlotRect(.03f, .08f, .32f, .42f, tilt = -4f), SlotRect(.37f, .05f, .30f, .40f, tilt = 3f),
            SlotRect(.68f, .10f, .29f, .44f, tilt = -3f), SlotRect(.10f, .54f, .34f, .42f, tilt = 2f),
            SlotRect(.55f, .52f, .34f, .44f, tilt = -2f),
        ), listOf(
            ThemeText("TRAVEL", .5f, .50f, .070f, OverlayFont.SANS, 0xFF263238, true),
            ThemeText("Place", .5f, .56f, .040f, OverlayFont.SERIF, 0xFF546E7A),
        ), listOf("📍", "✈️"), backdrop = Backdrop.PASTEL, radius = 8f, gap = 8f,
            aspect = CollageAspect.SQUARE),
        design("Trip", "🎞️", listOf(
            SlotRect(.04f, .08f, .30f, .40f, tilt = -3f), SlotRect(.03f, .52f, .28f, .38f, tilt = 2f),
            SlotRect(.35f, .32f, .34f, .44f, tilt = 0f), SlotRect(.68f, .06f, .30f, .48f, tilt = 3f),
            SlotRect(.68f, .58f, .30f, .36f, tilt = -2f),
        ), listOf(
            ThemeText("PLACE, COUNTRY", .5f, .20f, .040f, OverlayFont.MONO, 0xFF8D2E2E, true)),
            backdrop = Backdrop.KRAFT, radius = 6f, gap = 8f, aspect = CollageAspect.PORTRAIT_4_5,
            border = 10f),
        design("Wall of memories", "🧱", listOf(
            SlotRect(.02f, .14f, .32f, .36f, SlotShape.HEXAGON),
            SlotRect(.34f, .14f, .32f, .36f, SlotShape.HEXAGON),
            SlotRect(.66f, .14f, .32f, .36f, SlotShape.HEXAGON),
            SlotRect(.18f, .50f, .32f, .36f, SlotShape.HEXAGON),
            SlotRect(.50f, .50f, .32f, .36f, SlotShape.HEXAGON),
        ), listOf(
            ThemeText("WALL OF MEMORIES", .5f, .07f, .045f, OverlayFont.SANS, 0xFFFFFFFF, true, true)),
            backdrop = Backdrop.WOOD, radius = 4f, gap = 6f, aspect = CollageAspect.SQUARE),
        design("Weekend trip", "📷", listOf(
            SlotRect(.03f, .06f, .26f, .42f, tilt = -4f),
            SlotRect(.08f, .44f, .26f, .48f, tilt = 3f),
            SlotRect(.36f, .12f, .26f, .76f, tilt = 0f),
            SlotRect(.62f, .05f, .24f, .50f, tilt = 2f),
            SlotRect(.70f, .50f, .27f, .42f, tilt = -3f),
        ), listOf(
            ThemeText("WEEKEND TRIP", .5f, .50f, .050f, OverlayFont.SANS, 0xFF4E342E, true)),
            backdrop = Backdrop.KRAFT, radius = 6f, gap = 6f, aspect = CollageAspect.LANDSCAPE_16_9),
    )
}
