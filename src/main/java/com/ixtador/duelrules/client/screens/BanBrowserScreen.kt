/*
 * Shows the catalog entries of one ban category at a time as a scrollable, searchable list, and
 * toggles an entry's id in the matching set when its row is clicked. The sets and lists come from
 * the caller and are changed in place, so the caller sees each toggle at once with no save step.
 * Layout values (px, py, listTop, listBottom, visible, tabsX) are computed in method_25426 and
 * then read by the mouse handlers and the render method. Each of these calls filtered() again, so
 * they all work on the same list. Whitelist mode is kept per category by adding or removing the
 * category's name in whitelist.
 */
package com.ixtador.duelrules.client.screens

import com.ixtador.duelrules.client.BanCatalog
import com.ixtador.duelrules.client.DuelColors
import com.ixtador.duelrules.client.UiUtil
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_4185
import net.minecraft.class_437
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Browses every ban category (species, abilities, moves, items, natures). Clicking an entry
 * toggles it in/out of the active selection; the category mode is set with the mode button.
 */
class BanBrowserScreen(
    private val parent: class_437,
    private val bannedSpecies: MutableSet<String>,
    private val bannedAbilities: MutableSet<String>,
    private val bannedMoves: MutableSet<String>,
    private val bannedItems: MutableSet<String>,
    private val bannedNatures: MutableSet<String>,
    private val whitelist: MutableSet<String>,
    private val linkedBans: MutableList<String>
) : class_437(class_2561.method_43471("duelrules.ban.title")) {

    /**
     * Panel width and height; the list area and both button rows are placed relative to these.
     */
    private val pw = 340
    private val ph = 272

    /**
     * Category index passed to setFor and BanCatalog; clicking a tab sets it and resets scroll,
     * because the old offset belongs to a different list.
     */
    private var currentCat = 0
    /**
     * Index of the first drawn row within filtered(); the valid range is 0..max(0, size -
     * visible).
     */
    private var scroll = 0
    /**
     * Set by a left click in the scrollbar strip and cleared on left release; while it is set,
     * drag events move the list.
     */
    private var draggingScroll = false
    private var showSelectedOnly = false
    private var px = 0; private var py = 0
    private val rowH = 12
    /**
     * For example, the list area is (py + 272 - 30) - (py + 66) = 176 px, and 176 / 12 gives
     * visible = 14 rows, so the last 8 px hold no row.
     */
    private var listTop = 0; private var listBottom = 0; private var visible = 0
    private val tabW = 64
    private val tabGap = 3
    private var tabsX = 0

    /**
     * A getter, so the tab row follows py when method_25426 recomputes the layout.
     */
    private val tabY get() = py + 22

    private lateinit var searchField: class_342
    private lateinit var modeBtn: class_4185
    private lateinit var selectedBtn: class_4185

    /**
     * Any index other than SPECIES to ITEMS falls through to natures.
     */
    private fun setFor(cat: Int): MutableSet<String> = when (cat) {
        BanCatalog.SPECIES -> bannedSpecies
        BanCatalog.ABILITIES -> bannedAbilities
        BanCatalog.MOVES -> bannedMoves
        BanCatalog.ITEMS -> bannedItems
        else -> bannedNatures
    }

    /**
     * whitelist holds category names, not entry ids.
     */
    private fun isWhitelist(cat: Int) = whitelist.contains(BanCatalog.catName(cat))

    /**
     * Returns (id, display name) pairs; the search matches either part, ignoring case, and runs
     * after the selected-only filter, so the two filters combine.
     */
    private fun filtered(): List<Pair<String, String>> {
        // The guard lets filtered() run before the search field exists, and an empty query is used
        // in that case.
        val q = if (::searchField.isInitialized) searchField.method_1882().trim() else ""
        var all = BanCatalog.entries(currentCat)
        if (showSelectedOnly) {
            val set = setFor(currentCat)
            all = all.filter { set.contains(it.first) }
        }
        if (q.isEmpty()) return all
        return all.filter { it.second.contains(q, ignoreCase = true) || it.first.contains(q, ignoreCase = true) }
    }

    override fun method_25426() {
        px = field_22789 / 2 - pw / 2
        py = field_22790 / 2 - ph / 2
        listTop = py + 66
        listBottom = py + ph - 30
        visible = (listBottom - listTop) / rowH

        val n = BanCatalog.categoryCount()
        // With n = 5 the row is 5 * 64 + 4 * 3 = 332 px wide; it is centred on the screen width,
        // not on px.
        val totalTabs = n * tabW + (n - 1) * tabGap
        tabsX = field_22789 / 2 - totalTabs / 2
        for (i in 0 until n) {
            // Each lambda captures its own i, so every tab selects its own category.
            method_37063(
                class_4185.method_46430(class_2561.method_43471(BanCatalog.catKey(i))) { currentCat = i; scroll = 0 }
                    .method_46434(tabsX + i * (tabW + tabGap), tabY, tabW, 16).method_46431()
            )
        }

        searchField = class_342(field_22793, px + 12, py + 44, 130, 16, class_2561.method_43471("duelrules.ban.search"))
        searchField.method_1880(32)
        // Any edit to the text resets scroll, because the filtered list may have shrunk.
        searchField.method_1863 { scroll = 0 }
        method_37063(searchField)

        selectedBtn = class_4185.method_46430(class_2561.method_43471("duelrules.ban.show_all")) {
            showSelectedOnly = !showSelectedOnly; scroll = 0
        }.method_46434(px + 146, py + 44, 84, 16).method_46431()
        method_37063(selectedBtn)

        // remove returns false when the name was absent, and the name is then added; this flips
        // the mode for the current category only.
        modeBtn = class_4185.method_46430(class_2561.method_43471("duelrules.mode.blacklist")) {
            val name = BanCatalog.catName(currentCat)
            if (!whitelist.remove(name)) whitelist.add(name)
        }.method_46434(px + pw - 12 - 90, py + 44, 90, 16).method_46431()
        method_37063(modeBtn)

        method_37063(class_4185.method_46430(class_2561.method_43471("duelrules.ban.back")) {
            field_22787?.method_1507(parent)
        }.method_46434(px + 12, py + ph - 24, 100, 20).method_46431())

        method_37063(class_4185.method_46430(class_2561.method_43471("duelrules.ban.linked")) {
            // Passes this screen as the parent, and the same linkedBans list, so edits made there
            // are shared.
            field_22787?.method_1507(LinkedBanScreen(this, linkedBans))
        }.method_46434(px + pw - 12 - 120, py + ph - 24, 120, 20).method_46431())
    }

    /**
     * The strip test covers px+pw-9..px+pw and applies only when the list overflows; a click jumps
     * the thumb straight to the pointer, then dragging continues.
     */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Start dragging the scrollbar thumb
        if (button == 0 && mouseX >= px + pw - 9 && mouseX <= px + pw &&
            mouseY >= listTop && mouseY < listBottom && filtered().size > visible
        ) {
            draggingScroll = true
            scrollToMouse(mouseY)
            return true
        }
        // The row test ends at listTop + visible * rowH (168 px), so the 8 px left below the last
        // row is ignored.
        if (button == 0 && mouseX >= px + 8 && mouseX < px + pw - 9 && mouseY >= listTop && mouseY < listTop + visible * rowH) {
            val list = filtered()
            // For example, with listTop = 100, mouseY = 137.5 and scroll = 5, (137 - 100) / 12 =
            // 3, so idx = 8; getOrNull skips empty rows past the list's end.
            val idx = scroll + ((mouseY.toInt() - listTop) / rowH)
            list.getOrNull(idx)?.let { (id, _) ->
                val set = setFor(currentCat)
                if (!set.remove(id)) set.add(id)
                return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, dragX: Double, dragY: Double): Boolean {
        if (draggingScroll && button == 0) { scrollToMouse(mouseY); return true }
        return super.method_25403(mouseX, mouseY, button, dragX, dragY)
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) draggingScroll = false
        return super.method_25406(mouseX, mouseY, button)
    }

    /**
     * Maps the pointer's Y to scroll so that the thumb's centre follows the pointer.
     */
    private fun scrollToMouse(mouseY: Double) {
        val list = filtered()
        val maxScroll = max(0, list.size - visible)
        // With no overflow, thumbH is at least areaH, so this early return avoids dividing by zero
        // or a negative span.
        if (maxScroll == 0) { scroll = 0; return }
        val areaH = listBottom - listTop
        val thumbH = max(12, areaH * visible / list.size)
        // For example, 40 entries give thumbH = max(12, 176 * 14 / 40) = 61 and maxScroll = 26; at
        // listTop + 88, t = (88 - 30.5) / 115 = 0.5, so scroll = 13.
        val t = ((mouseY - listTop - thumbH / 2.0) / (areaH - thumbH)).coerceIn(0.0, 1.0)
        scroll = (t * maxScroll).roundToInt()
    }

    override fun method_25401(mouseX: Double, mouseY: Double, scrollX: Double, scrollY: Double): Boolean {
        if (mouseX >= px && mouseX < px + pw && mouseY >= listTop && mouseY < listBottom) {
            // Each unit of scrollY moves one row, and a positive value moves toward the top; toInt
            // truncates, so a delta of 0.5 does not move the list.
            scroll = (scroll - scrollY.toInt()).coerceIn(0, max(0, filtered().size - visible))
            return true
        }
        return super.method_25401(mouseX, mouseY, scrollX, scrollY)
    }

    /**
     * Left empty; method_25394 paints its own translucent overlay instead.
     */
    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {}

    override fun method_57734(delta: Float) {}

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        context.method_25294(0, 0, field_22789, field_22790, 0x80000000.toInt())
        UiUtil.drawPanel(context, px, py, pw, ph)
        UiUtil.text(context, field_22793, field_22785, field_22789 / 2, py + 8, DuelColors.TEXT_STRONG, true)
        // Counts the whole set for the category, not just the rows that the filters show.
        val countText = class_2561.method_43469("duelrules.ban.count", setFor(currentCat).size).string
        context.method_51433(field_22793, countText, px + pw - 12 - field_22793.method_1727(countText), py + 8, DuelColors.TEXT_ACCENT, false)

        // Labels are refreshed each frame, because the button callbacks only change state.
        modeBtn.method_25355(class_2561.method_43471(if (isWhitelist(currentCat)) "duelrules.mode.whitelist" else "duelrules.mode.blacklist"))
        selectedBtn.method_25355(class_2561.method_43471(
            if (showSelectedOnly) "duelrules.ban.show_selected" else "duelrules.ban.show_all"
        ))

        val list = filtered()
        // The list can shrink after a search, a toggle in selected-only mode or a tab change, so
        // scroll is clamped again before rows are read.
        scroll = scroll.coerceIn(0, max(0, list.size - visible))
        val wl = isWhitelist(currentCat)

        for (r in 0 until visible) {
            val idx = scroll + r
            if (idx >= list.size) break
            val (id, name) = list[idx]
            val ry = listTop + r * rowH
            val selected = setFor(currentCat).contains(id)
            val hovered = mouseX >= px + 8 && mouseX < px + pw - 9 && mouseY in ry until ry + rowH
            if (selected) {
                // Selected rows respect the mode: green in a whitelist (allowed), red in a blacklist (banned)
                context.method_25294(px + 8, ry, px + pw - 9, ry + rowH, if (wl) 0x553BA55C else 0x55C0392B)
            } else if (hovered) {
                context.method_25294(px + 8, ry, px + pw - 9, ry + rowH, 0x33000000)
            }
            val color = when {
                !selected -> DuelColors.TEXT
                wl -> DuelColors.GREEN
                else -> DuelColors.RED
            }
            // The prefix and the colour both depend on the selection and the mode, so a selected
            // entry reads as allowed or banned.
            val prefix = if (!selected) "" else if (wl) "✔ " else "✘ "
            UiUtil.text(context, field_22793, prefix + name, px + 12, ry + 2, color)
        }

        // Scrollbar (only when the list overflows)
        if (list.size > visible) {
            val trackX = px + pw - 8
            val trackR = px + pw - 3
            context.method_25294(trackX, listTop, trackR, listBottom, 0x40000000)
            val areaH = listBottom - listTop
            // Uses the same thumb formula as scrollToMouse, so the drawn thumb matches the drag
            // mapping.
            val thumbH = max(12, areaH * visible / list.size)
            val maxScroll = list.size - visible
            // For example, scroll 13 of maxScroll 26 with a 115 px span places the thumb 57 px
            // below listTop.
            val thumbY = listTop + if (maxScroll > 0) scroll * (areaH - thumbH) / maxScroll else 0
            val onThumb = mouseX >= px + pw - 9 && mouseX <= px + pw && mouseY in listTop until listBottom
            val thumbColor = when {
                // -1 is 0xFFFFFFFF, which is opaque white.
                draggingScroll -> -1
                onThumb -> 0xCCFFFFFF.toInt()
                else -> 0xAA000000.toInt()
            }
            context.method_25294(trackX, thumbY, trackR, thumbY + thumbH, thumbColor)
        }

        // Drawn after the list so the widgets appear above it; the outline that follows is drawn
        // last so it sits on top of the tab button.
        super.method_25394(context, mouseX, mouseY, delta)

        // Outline around the active tab
        context.method_49601(
            tabsX + currentCat * (tabW + tabGap) - 1,
            tabY - 1,
            tabW + 2,
            18,
            DuelColors.TEXT_ACCENT
        )
    }

    override fun method_25419() {
        // Closing this screen switches to the parent screen.
        field_22787?.method_1507(parent)
    }
}
