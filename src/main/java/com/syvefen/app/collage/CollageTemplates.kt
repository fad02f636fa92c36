/*
 * Builds collage layouts as lists of slot rectangles whose coordinates are fractions of the
 * canvas, and sorts each layout into a filter category. `forCount` joins three sources in a fixed
 * order: premium layouts (counts 3–6), hand-placed curated layouts (counts 1–6), then one computed
 * auto grid, so any count yields at least one template. `grid` and `asShape` build or restyle slot
 * lists for the curated sets, and `premium` flags templates as premium. `categoryOf` reads back
 * the flags, shapes and slot areas set here to pick a category.
 */
package com.syvefen.app.collage

import kotlin.math.ceil
import kotlin.math.sqrt

/**
 * Template catalogue.
 */
object CollageTemplates {

    /**
     * Ranked list for [count] photos: premium library, curated layouts,
     * then an auto grid.
     */
    fun forCount(count: Int): List<CollageTemplate> {
        // Zero or negative counts become 1, so a count of 0 still returns the four single-photo
        // layouts plus a one-slot auto grid.
        val n = count.coerceAtLeast(1)
        // List concatenation keeps this order, so premium entries rank first and the auto grid is
        // always last. For counts above 6, both maps return empty and only the auto grid remains.
        return premiumFor(n) + curatedFor(n) + autoGrid(n)
    }

    /**
     * Each curated template lists exactly as many slots as its count, and the w and h values in
     * every layout add up to fill the canvas without gaps.
     */
    private fun curatedFor(n: Int): List<CollageTemplate> = when (n) {
        1 -> listOf(
            CollageTemplate("full", "Full", 1, listOf(SlotRect(0f, 0f, 1f, 1f))),
            CollageTemplate("rounded1", "Rounded", 1, listOf(SlotRect(0f, 0f, 1f, 1f, SlotShape.ROUNDED))),
            CollageTemplate("circle1", "Circle", 1, listOf(SlotRect(0f, 0f, 1f, 1f, SlotShape.CIRCLE))),
            CollageTemplate("heart1", "Heart", 1, listOf(SlotRect(0f, 0f, 1f, 1f, SlotShape.HEART)))
        )

        // Uneven splits still sum to 1, for example 0.62 + 0.38 across and 0.64 + 0.36 down.
        2 -> listOf(
            CollageTemplate("v2", "Side by side", 2, listOf(
                SlotRect(0f, 0f, 0.5f, 1f), SlotRect(0.5f, 0f, 0.5f, 1f))
            ),
            CollageTemplate("h2", "Stacked", 2, listOf(
                SlotRect(0f, 0f, 1f, 0.5f), SlotRect(0f, 0.5f, 1f, 0.5f))
            ),
            CollageTemplate("2lr", "Wide + narrow", 2, listOf(
                SlotRect(0f, 0f, 0.62f, 1f), SlotRect(0.62f, 0f, 0.38f, 1f))
            ),
            CollageTemplate("2tb", "Feature + strip", 2, listOf(
                SlotRect(0f, 0f, 1f, 0.64f), SlotRect(0f, 0.64f, 1f, 0.36f))
            ),
            CollageTemplate("circ2", "Two circles", 2, asShape(listOf(
                SlotRect(0f, 0f, 0.5f, 1f), SlotRect(0.5f, 0f, 0.5f, 1f)), SlotShape.CIRCLE)
            )
        )

        // The honeycomb and circle layouts reuse the three-column rectangles and change only the
        // shape through `asShape`.
        3 -> listOf(
            CollageTemplate("h3", "Three rows", 3, listOf(
                SlotRect(0f, 0f, 1f, 1f / 3f),
                SlotRect(0f, 1f / 3f, 1f, 1f / 3f),
                SlotRect(0f, 2f / 3f, 1f, 1f / 3f))
            ),
            CollageTemplate("v3", "Three columns", 3, listOf(
                SlotRect(0f, 0f, 1f / 3f, 1f),
                SlotRect(1f / 3f, 0f, 1f / 3f, 1f),
                SlotRect(2f / 3f, 0f, 1f / 3f, 1f))
            ),
            CollageTemplate("1l2r", "Big + two", 3, listOf(
                SlotRect(0f, 0f, 0.6f, 1f),
                SlotRect(0.6f, 0f, 0.4f, 0.5f),
                SlotRect(0.6f, 0.5f, 0.4f, 0.5f))
            ),
            CollageTemplate("2t1b", "Two + one", 3, listOf(
                SlotRect(0f, 0f, 0.5f, 0.5f),
                SlotRect(0.5f, 0f, 0.5f, 0.5f),
                SlotRect(0f, 0.5f, 1f, 0.5f))
            ),
            CollageTemplate("1t2b", "One + two", 3, listOf(
                SlotRect(0f, 0f, 1f, 0.5f),
                SlotRect(0f, 0.5f, 0.5f, 0.5f),
                SlotRect(0.5f, 0.5f, 0.5f, 0.5f))
            ),
            CollageTemplate("hex3", "Honeycomb", 3, asShape(listOf(
                SlotRect(0f, 0f, 1f / 3f, 1f),
                SlotRect(1f / 3f, 0f, 1f / 3f, 1f),
                SlotRect(2f / 3f, 0f, 1f / 3f, 1f)), SlotShape.HEXAGON)
            ),
            CollageTemplate("circ3", "Circle trio", 3, asShape(listOf(
                SlotRect(0f, 0f, 1f / 3f, 1f),
                SlotRect(1f / 3f, 0f, 1f / 3f, 1f),
                SlotRect(2f / 3f, 0f, 1f / 3f, 1f)), SlotShape.CIRCLE)
            )
        )

        // The four-column and four-row layouts are generated: indices 0..3 times 0.25 give offsets
        // 0, 0.25, 0.5 and 0.75.
        4 -> listOf(
            CollageTemplate("grid4", "2 × 2 grid", 4, listOf(
                SlotRect(0f, 0f, 0.5f, 0.5f), SlotRect(0.5f, 0f, 0.5f, 0.5f),
                SlotRect(0f, 0.5f, 0.5f, 0.5f), SlotRect(0.5f, 0.5f, 0.5f, 0.5f))
            ),
            CollageTemplate("1l3r", "Big + three", 4, listOf(
                SlotRect(0f, 0f, 0.6f, 1f),
                SlotRect(0.6f, 0f, 0.4f, 1f / 3f),
                SlotRect(0.6f, 1f / 3f, 0.4f, 1f / 3f),
                SlotRect(0.6f, 2f / 3f, 0.4f, 1f / 3f))
            ),
            CollageTemplate("v4", "Four columns", 4, (0 until 4).map { SlotRect(it * 0.25f, 0f, 0.25f, 1f) }),
            CollageTemplate("h4", "Four rows", 4, (0 until 4).map { SlotRect(0f, it * 0.25f, 1f, 0.25f) }),
            CollageTemplate("1t3b", "Feature + three", 4, listOf(
                SlotRect(0f, 0f, 1f, 0.55f),
                SlotRect(0f, 0.55f, 1f / 3f, 0.45f),
                SlotRect(1f / 3f, 0.55f, 1f / 3f, 0.45f),
                SlotRect(2f / 3f, 0.55f, 1f / 3f, 0.45f))
            ),
            CollageTemplate("circ4", "Circle grid", 4, asShape(listOf(
                SlotRect(0f, 0f, 0.5f, 0.5f), SlotRect(0.5f, 0f, 0.5f, 0.5f),
                SlotRect(0f, 0.5f, 0.5f, 0.5f), SlotRect(0.5f, 0.5f, 0.5f, 0.5f)), SlotShape.CIRCLE)
            ),
            CollageTemplate("diam4", "Diamonds", 4, asShape(listOf(
                SlotRect(0f, 0f, 0.5f, 0.5f), SlotRect(0.5f, 0f, 0.5f, 0.5f),
                SlotRect(0f, 0.5f, 0.5f, 0.5f), SlotRect(0.5f, 0.5f, 0.5f, 0.5f)), SlotShape.DIAMOND)
            )
        )

        5 -> listOf(
            CollageTemplate("1l4r", "Big + four", 5, listOf(
                SlotRect(0f, 0f, 0.6f, 1f),
                SlotRect(0.6f, 0f, 0.4f, 0.25f),
                SlotRect(0.6f, 0.25f, 0.4f, 0.25f),
                SlotRect(0.6f, 0.5f, 0.4f, 0.25f),
                SlotRect(0.6f, 0.75f, 0.4f, 0.25f))
            ),
            CollageTemplate("2t3b", "Two + three", 5, listOf(
                SlotRect(0f, 0f, 0.5f, 0.5f), SlotRect(0.5f, 0f, 0.5f, 0.5f),
                SlotRect(0f, 0.5f, 1f / 3f, 0.5f), SlotRect(1f / 3f, 0.5f, 1f / 3f, 0.5f),
                SlotRect(2f / 3f, 0.5f, 1f / 3f, 0.5f))
            ),
            CollageTemplate("1t4b", "Feature + four", 5, listOf(
                SlotRect(0f, 0f, 1f, 0.5f),
                SlotRect(0f, 0.5f, 0.25f, 0.5f), SlotRect(0.25f, 0.5f, 0.25f, 0.5f),
                SlotRect(0.5f, 0.5f, 0.25f, 0.5f), SlotRect(0.75f, 0.5f, 0.25f, 0.5f))
            )
        )

        // `grid(3, 2)` is three columns by two rows, while `grid(2, 3)` is two columns by three
        // rows; both hold six slots.
        6 -> listOf(
            CollageTemplate("grid3x2", "3 × 2 grid", 6, grid(3, 2)),
            CollageTemplate("grid2x3", "2 × 3 grid", 6, grid(2, 3)),
            CollageTemplate("2t4b", "Two + four", 6, listOf(
                SlotRect(0f, 0f, 0.5f, 0.45f), SlotRect(0.5f, 0f, 0.5f, 0.45f),
                SlotRect(0f, 0.45f, 0.25f, 0.55f), SlotRect(0.25f, 0.45f, 0.25f, 0.55f),
                SlotRect(0.5f, 0.45f, 0.25f, 0.55f), SlotRect(0.75f, 0.45f, 0.25f, 0.55f))
            ),
            CollageTemplate("hex6", "Honeycomb", 6, asShape(grid(3, 2), SlotShape.HEXAGON))
        )

        else -> emptyList()
    }

    /** Balanced even grid usable for any count. */
    fun autoGrid(n: Int): CollageTemplate {
        // Columns are the rounded-up square root, and rows are however many are needed to hold n.
        // For n = 5, sqrt is about 2.24, so there are 3 columns and ceil(5 / 3) = 2 rows.
        val cols = ceil(sqrt(n.toDouble())).toInt().coerceAtLeast(1)
        val rows = ceil(n.toDouble() / cols).toInt().coerceAtLeast(1)
        // Sized to n up front because exactly n slots are appended.
        val slots = ArrayList<SlotRect>(n)
        // Counts the slots added so far across all rows.
        var index = 0
        val baseW = 1f / cols
        val baseH = 1f / rows
        for (r in 0 until rows) {
            // Last row may hold fewer slots; widen them so the canvas is filled.
            val inRow = minOf(cols, n - r * cols)
            // With n = 5, the first row holds 3 slots of width 1/3, and the last row holds min(3,
            // 5 − 3) = 2 slots of width 0.5. With n = 7, the lone last slot gets width 1.
            val w = if (inRow == cols) baseW else 1f / inRow
            for (c in 0 until inRow) {
                // Every row uses the same height, `baseH`, so only widths vary in the last row.
                slots += SlotRect(c * w, r * baseH, w, baseH)
                index++
                if (index == n) break
            }
        }
        // The id embeds n, so auto grids for different counts get distinct ids.
        return CollageTemplate("auto$n", "Auto grid", n, slots)
    }

    // ---- builders ----

    fun premiumFor(n: Int): List<CollageTemplate> = when (n) {
        // Premium slots are inset from the edges and from each other (for example, a 0.03 left
        // margin), leaving visible gaps around the rounded slots. The polaroid and scrapbook
        // layouts pass an extra signed value after the shape (for example, −6f or 4f), which the
        // editorial and creative layouts omit.
        3 -> listOf(
            premium("pEditorial3", "Editorial", 3, listOf(
                SlotRect(0.03f, 0.05f, 0.56f, 0.90f, SlotShape.ROUNDED),
                SlotRect(0.62f, 0.05f, 0.35f, 0.43f, SlotShape.ROUNDED),
                SlotRect(0.62f, 0.52f, 0.35f, 0.43f, SlotShape.ROUNDED)
            )),
            premium("pPolaroid3", "Polaroids", 3, listOf(
                SlotRect(0.03f, 0.12f, 0.34f, 0.50f, SlotShape.ROUNDED, -6f),
                SlotRect(0.35f, 0.30f, 0.34f, 0.52f, SlotShape.ROUNDED, 4f),
                SlotRect(0.64f, 0.14f, 0.33f, 0.50f, SlotShape.ROUNDED, -3f)
            ))
        )

        4 -> listOf(
            premium("pCreative4", "Creative", 4, listOf(
                SlotRect(0.03f, 0.05f, 0.46f, 0.45f, SlotShape.ROUNDED),
                SlotRect(0.52f, 0.05f, 0.45f, 0.45f, SlotShape.ROUNDED),
                SlotRect(0.03f, 0.52f, 0.60f, 0.43f, SlotShape.ROUNDED),
                SlotRect(0.66f, 0.52f, 0.31f, 0.43f, SlotShape.ROUNDED)
            )),
            premium("pScrapbook4", "Scrapbook", 4, listOf(
                SlotRect(0.05f, 0.06f, 0.42f, 0.44f, SlotShape.ROUNDED, -5f),
                SlotRect(0.53f, 0.08f, 0.42f, 0.44f, SlotShape.ROUNDED, 4f),
                SlotRect(0.06f, 0.52f, 0.42f, 0.44f, SlotShape.ROUNDED, 3f),
                SlotRect(0.52f, 0.52f, 0.42f, 0.44f, SlotShape.ROUNDED, -4f)
            ))
        )

        5 -> listOf(
            premium("pCreative5", "Creative", 5, listOf(
                SlotRect(0.03f, 0.04f, 0.35f, 0.44f, SlotShape.ROUNDED),
                SlotRect(0.40f, 0.04f, 0.22f, 0.44f, SlotShape.ROUNDED),
                SlotRect(0.64f, 0.04f, 0.33f, 0.55f, SlotShape.ROUNDED),
                SlotRect(0.03f, 0.50f, 0.59f, 0.46f, SlotShape.ROUNDED),
                SlotRect(0.64f, 0.61f, 0.33f, 0.35f, SlotShape.ROUNDED)
            )),
            premium("pFilm5", "Film strip", 5, listOf(
                SlotRect(0.02f, 0.04f, 0.24f, 0.92f, SlotShape.ROUNDED),
                SlotRect(0.28f, 0.04f, 0.70f, 0.50f, SlotShape.ROUNDED),
                SlotRect(0.28f, 0.56f, 0.225f, 0.40f, SlotShape.ROUNDED),
                SlotRect(0.515f, 0.56f, 0.225f, 0.40f, SlotShape.ROUNDED),
                SlotRect(0.75f, 0.56f, 0.23f, 0.40f, SlotShape.ROUNDED)
            ))
        )

        6 -> listOf(
            premium("pMagazine6", "Magazine", 6, listOf(
                SlotRect(0.02f, 0.04f, 0.48f, 0.58f, SlotShape.ROUNDED),
                SlotRect(0.52f, 0.04f, 0.46f, 0.28f, SlotShape.ROUNDED),
                SlotRect(0.52f, 0.34f, 0.46f, 0.28f, SlotShape.ROUNDED),
                SlotRect(0.02f, 0.64f, 0.31f, 0.32f, SlotShape.ROUNDED),
                SlotRect(0.35f, 0.64f, 0.30f, 0.32f, SlotShape.ROUNDED),
                SlotRect(0.67f, 0.64f, 0.31f, 0.32f, SlotShape.ROUNDED)
            )),
            premium("pMosaic6", "Mosaic", 6, listOf(
                SlotRect(0.03f, 0.04f, 0.30f, 0.60f, SlotShape.ROUNDED),
                SlotRect(0.35f, 0.04f, 0.30f, 0.30f, SlotShape.ROUNDED),
                SlotRect(0.67f, 0.04f, 0.30f, 0.45f, SlotShape.ROUNDED),
                SlotRect(0.35f, 0.36f, 0.30f, 0.28f, SlotShape.ROUNDED),
                SlotRect(0.03f, 0.66f, 0.45f, 0.30f, SlotShape.ROUNDED),
                SlotRect(0.50f, 0.51f, 0.47f, 0.45f, SlotShape.ROUNDED)
            ))
        )

        else -> emptyList()
    }

    /**
     * Fills slots row by row, left to right. For `grid(3, 2)`, w = 1/3 and h = 0.5, and the first
     * three slots form the top row.
     */
    private fun grid(cols: Int, rows: Int): List<SlotRect> {
        val w = 1f / cols
        val h = 1f / rows
        val bounds = ArrayList<SlotRect>(cols * rows)
        for (r in 0 until rows) for (c in 0 until cols) bounds += SlotRect(c * w, r * h, w, h)
        return bounds
    }

    /**
     * `copy` keeps each slot's position and size and replaces only its shape.
     */
    private fun asShape(slots: List<SlotRect>, shape: SlotShape): List<SlotRect> =
        slots.map { it.copy(shape = shape) }

    /**
     * Marks the template with `premium = true`, which `categoryOf` checks before anything else.
     */
    private fun premium(
        id: String,
        name: String,
        count: Int,
        slots: List<SlotRect>
    ) = CollageTemplate(id, name, count, slots, premium = true)

    /** Visible filter category a template belongs to. */
    fun categoryOf(template: CollageTemplate): TemplateCategory = when {
        // The order of these checks matters. Every premium slot is `ROUNDED`, so without this
        // first check the premium layouts would land in SHAPES.
        template.premium -> TemplateCategory.PREMIUM
        // Any slot that is not `RECTANGLE` wins before the slot count is checked, so `rounded1`,
        // `circle1` and `heart1` fall under SHAPES rather than SINGLE.
        template.slots.any { it.shape != SlotShape.RECTANGLE } -> TemplateCategory.SHAPES
        template.slotCount == 1 -> TemplateCategory.SINGLE
        // Reached only by multi-slot templates that are all rectangles and not premium; those
        // without a dominant slot fall through to GRID.
        hasDominantSlot(template.slots) -> TemplateCategory.FOCUS
        else -> TemplateCategory.GRID
    }

    /** "Focus" = one slot clearly larger than the average slot area. */
    private fun hasDominantSlot(slots: List<SlotRect>): Boolean {
        // With fewer than two slots there is nothing to compare against. This check also keeps an
        // empty list away from `average` and `max`.
        if (slots.size < 2) return false
        val areas = slots.map { it.w * it.h }
        // Example for "Big + three": the areas are 0.6 and three of about 0.133, so the average is
        // 0.25.
        val avg = areas.average().toFloat()
        // The largest area must exceed 1.6 times the average. In "Big + three", 0.6 > 0.4, so it
        // is FOCUS. In "Wide + narrow", 0.62 < 0.8, so it is GRID. In "Two + one", the areas 0.25,
        // 0.25 and 0.5 give 0.5 < 0.533, so it is GRID.
        return areas.max() > avg * 1.6f
    }
}
