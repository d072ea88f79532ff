/*
 * Builds linked-ban combos as token lists and appends them, serialized, to the caller's linkedBans
 * list. The screen has two modes, selected by the picking flag: a builder mode and an atom picker
 * mode. Each mode switch flips picking and calls method_41843; method_25426 then reads the flag
 * and builds the widget set for that mode. The expression in tokens is a field, so it persists
 * while the user is in the picker, and a picked atom is appended to it. The layout bounds computed
 * during init are shared by the click, scroll and render handlers, so all of them must stay
 * consistent.
 */
package com.ixtador.duelrules.client.screens

import com.ixtador.duelrules.LinkedBan
import com.ixtador.duelrules.client.BanCatalog
import com.ixtador.duelrules.client.DuelColors
import com.ixtador.duelrules.client.UiUtil

import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_4185
import net.minecraft.class_437

/**
 * Custom-drawn combo builder in one fixed panel: an operator/paren token palette,
 * an atom picker with category tabs and search, and a scrollable list of saved combos.
 */
class LinkedBanScreen(
    private val parent: class_437,
    private val linkedBans: MutableList<String>,
) : class_437(class_2561.method_43471("duelrules.linked.title")) {

    /**
     * The expression in progress, one operator, parenthesis or atom token per entry. It is not
     * cleared by re-init.
     */
    private val tokens = ArrayList<String>()
    /**
     * This scope is serialized into each added combo and is kept after adding.
     */
    private var team = false
    private var picking = false
    /**
     * pickCat indexes the BanCatalog categories. The scroll values are the index of the first
     * visible row in each list.
     */
    private var pickCat = 0
    private var pickScroll = 0
    private var comboScroll = 0

    // ---- fixed layout ----
    private val pw = 360
    private val ph = 300
    /**
     * px and py are the panel's top-left corner, recomputed on each init so the panel stays
     * centered.
     */
    private var px = 0
    private var py = 0
    private val rowH = 12
    /**
     * These are set by initBuilder. With ph 300 the list spans 142 pixels, which gives 142 / 12 =
     * 11 visible rows.
     */
    private var comboTop = 0
    private var comboBottom = 0
    private var comboVisible = 0

    private val tabW = 64
    private val tabGap = 3
    /**
     * The left edge of the tab row, set in initPicker. The renderer reuses it for the selected-tab
     * outline.
     */
    private var tabsX = 0

    /**
     * The picker spans py+62 to py+270, so 208 / 12 gives 17 visible rows.
     */
    private var pickTop = 0
    private var pickBottom = 0
    private var pickVisible = 0

    /**
     * Each of these is assigned only by its mode's init. Readers that can run in the other mode
     * check isInitialized first.
     */
    private lateinit var addBtn: class_4185
    private lateinit var scopeBtn: class_4185
    private lateinit var pickSearch: class_342

    override fun method_25426() {
        // For a screen width of 854, px = 427 - 180 = 247.
        px = field_22789 / 2 - pw / 2
        py = field_22790 / 2 - ph / 2
        if (picking) initPicker() else initBuilder()
    }

    private fun initBuilder() {
        comboTop = py + 128
        comboBottom = py + ph - 30
        comboVisible = (comboBottom - comboTop) / rowH

        // The handler flips the scope and relabels this same button. It runs only on a click,
        // after scopeBtn is assigned.
        scopeBtn = class_4185.method_46430(scopeText()) { team = !team; scopeBtn.method_25355(scopeText()) }
            .method_46434(px + pw - 156, py + 6, 144, 16).method_46431()
        method_37063(scopeBtn)

        // Token palette: operators/parens + atom picker.
        val ops = listOf(
            class_2561.method_43471("duelrules.op.and") to "AND",
            class_2561.method_43471("duelrules.op.or") to "OR",
            class_2561.method_43471("duelrules.op.xor") to "XOR",
            class_2561.method_43471("duelrules.op.not") to "NOT",
            class_2561.method_43470("(") to "(",
            class_2561.method_43470(")") to ")",
        )
        val obw = 44
        val ogap = 2
        // Buttons sit 46 pixels apart starting at px+12, so the sixth starts at px+242 and
        // backspace at px+288.
        ops.forEachIndexed { i, (label, tok) ->
            method_37063(
                class_4185.method_46430(label) { tokens.add(tok) }
                    .method_46434(px + 12 + i * (obw + ogap), py + 70, obw, 18).method_46431(),
            )
        }
        method_37063(
            class_4185.method_46430(class_2561.method_43470("⌫")) { if (tokens.isNotEmpty()) tokens.removeAt(tokens.size - 1) }
                .method_46434(px + 12 + ops.size * (obw + ogap), py + 70, obw, 18).method_46431(),
        )

        method_37063(
            class_4185.method_46430(class_2561.method_43471("duelrules.linked.atom")) { picking = true; pickScroll = 0; method_41843() }
                .method_46434(px + 12, py + 92, 110, 18).method_46431(),
        )
        // Kept in a field so that renderBuilder can enable or disable it every frame from
        // LinkedBan.isValid.
        addBtn = class_4185.method_46430(class_2561.method_43471("duelrules.linked.add")) { addCombo() }
            .method_46434(px + pw - 12 - 130, py + 92, 130, 18).method_46431()
        method_37063(addBtn)

        method_37063(
            class_4185.method_46430(class_2561.method_43471("duelrules.ban.back")) { field_22787?.method_1507(parent) }
                .method_46434(px + 12, py + ph - 24, 110, 20).method_46431(),
        )
    }

    private fun addCombo() {
        // Checked again here so an invalid expression is never stored. After a store the tokens
        // clear but the scope stays.
        if (!LinkedBan.isValid(tokens)) return
        linkedBans.add(LinkedBan.serialize(team, tokens)); tokens.clear()
    }

    private fun scopeText(): class_2561 =
        class_2561.method_43471(if (team) "duelrules.linked.scope_team" else "duelrules.linked.scope_mon")

    private fun initPicker() {
        pickTop = py + 62
        pickBottom = py + ph - 30
        pickVisible = (pickBottom - pickTop) / rowH
        val n = BanCatalog.categoryCount()
        // The tab row is centered on the screen. With 4 categories it is 4*64 + 3*3 = 265 pixels
        // wide.
        val totalTabs = n * tabW + (n - 1) * tabGap
        tabsX = field_22789 / 2 - totalTabs / 2
        for (i in 0 until n) {
            method_37063(
                class_4185.method_46430(class_2561.method_43471(BanCatalog.catKey(i))) { pickCat = i; pickScroll = 0 }
                    .method_46434(tabsX + i * (tabW + tabGap), py + 22, tabW, 16).method_46431(),
            )
        }
        pickSearch = class_342(field_22793, px + 12, py + 42, pw - 24, 16, class_2561.method_43471("duelrules.ban.search")).apply {
            // Input is capped at 32 characters. Any edit jumps the list back to the top.
            method_1880(32); method_1863 { pickScroll = 0 }
        }
        method_37063(pickSearch)
        method_37063(
            class_4185.method_46430(class_2561.method_43471("duelrules.ban.back")) { picking = false; method_41843() }
                .method_46434(px + 12, py + ph - 24, 120, 20).method_46431(),
        )
    }

    private fun pickFiltered(): List<Pair<String, String>> {
        // Before the picker has been built the query is empty, so the whole category is returned.
        // The match ignores case and is tested on both parts of each pair.
        val q = if (::pickSearch.isInitialized) pickSearch.method_1882().trim() else ""
        val all = BanCatalog.entries(pickCat)
        return if (q.isEmpty()) all else all.filter { it.second.contains(q, true) || it.first.contains(q, true) }
    }

    /**
     * Operators show their translated names. Any other token is treated as an atom and labelled by
     * BanCatalog.
     */
    private fun tokenLabel(t: String): String = when (t) {
        "(", ")" -> t
        "AND" -> class_2561.method_43471("duelrules.op.and").string
        "OR" -> class_2561.method_43471("duelrules.op.or").string
        "NOT" -> class_2561.method_43471("duelrules.op.not").string
        "XOR" -> class_2561.method_43471("duelrules.op.xor").string
        else -> BanCatalog.atomLabel(t)
    }

    private fun comboReadable(s: String): String {
        val scope = class_2561.method_43471(if (LinkedBan.isTeam(s)) "duelrules.linked.scope_team" else "duelrules.linked.scope_mon").string
        val expr = LinkedBan.tokensOf(s).joinToString(" ") { tokenLabel(it) }
        // For example, "[<scope label>] <label> AND <label>".
        return "[$scope] $expr"
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            if (picking) {
                if (mouseX >= px + 8 && mouseX < px + pw - 8 && mouseY >= pickTop && mouseY < pickTop + pickVisible * rowH) {
                    val list = pickFiltered()
                    // The row index is pickScroll plus the row offset. With pickScroll 5, a click
                    // 30 pixels below pickTop selects 5 + 30/12 = 7.
                    val idx = pickScroll + ((mouseY.toInt() - pickTop) / rowH)
                    // The first pair element becomes the atom token, and the view then returns to
                    // the builder.
                    list.getOrNull(idx)?.let { tokens.add(BanCatalog.atomToken(pickCat, it.first)); picking = false; method_41843(); return true }
                }
            } else {
                // Deletion is hit only in the 12-pixel strip where the ✕ is drawn.
                if (mouseX >= px + 8 && mouseX < px + 20 && mouseY >= comboTop && mouseY < comboTop + comboVisible * rowH) {
                    val idx = comboScroll + ((mouseY.toInt() - comboTop) / rowH)
                    // The scroll is clamped after removal. With 12 combos, 11 rows and scroll 1,
                    // deleting one leaves 11 combos, so scroll becomes 0.
                    if (idx in 0 until linkedBans.size) { linkedBans.removeAt(idx); comboScroll = comboScroll.coerceIn(0, (linkedBans.size - comboVisible).coerceAtLeast(0)); return true }
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, scrollX: Double, scrollY: Double): Boolean {
        if (picking && mouseY >= pickTop && mouseY < pickBottom) {
            // Scrolling the wheel up (positive scrollY) lowers the first index. The result is
            // clamped to the range 0 through size minus visible rows.
            pickScroll = (pickScroll - scrollY.toInt()).coerceIn(0, (pickFiltered().size - pickVisible).coerceAtLeast(0)); return true
        }
        if (!picking && mouseY >= comboTop && mouseY < comboBottom) {
            comboScroll = (comboScroll - scrollY.toInt()).coerceIn(0, (linkedBans.size - comboVisible).coerceAtLeast(0)); return true
        }
        return super.method_25401(mouseX, mouseY, scrollX, scrollY)
    }

    /**
     * Empty overrides drop the default background, since method_25394 draws its own dim overlay.
     */
    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {}
    override fun method_57734(delta: Float) {}

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        context.method_25294(0, 0, field_22789, field_22790, 0x80000000.toInt())
        UiUtil.drawPanel(context, px, py, pw, ph)
        if (picking) renderPicker(context, mouseX, mouseY) else renderBuilder(context, mouseX, mouseY)
        // Widgets are drawn after the panel so they sit on top of it. The tab outline is drawn
        // after the widgets so it is not covered by them.
        super.method_25394(context, mouseX, mouseY, delta)
        if (picking) {
            // The outline extends one pixel past the selected tab on each side.
            context.method_49601(tabsX + pickCat * (tabW + tabGap) - 1, py + 21, tabW + 2, 18, DuelColors.TEXT_ACCENT)
        }
    }

    private fun renderBuilder(context: class_332, mouseX: Int, mouseY: Int) {
        UiUtil.text(context, field_22793, field_22785, field_22789 / 2, py + 8, DuelColors.TEXT_STRONG, true)
        UiUtil.text(context, field_22793, class_2561.method_43471("duelrules.linked.expr"), px + 12, py + 26, DuelColors.TEXT_ACCENT)
        val exprText = if (tokens.isEmpty()) "—" else tokens.joinToString(" ") { tokenLabel(it) }
        var ly = py + 38
        // The expression wraps to the panel's inner width, and only the first two lines are drawn.
        for (line in field_22793.method_1728(class_2561.method_43470(exprText), pw - 24).take(2)) {
            context.method_51430(field_22793, line, px + 12, ly, DuelColors.TEXT, false); ly += field_22793.field_2000
        }
        if (::addBtn.isInitialized) addBtn.field_22763 = LinkedBan.isValid(tokens)

        UiUtil.text(context, field_22793, class_2561.method_43469("duelrules.clausecat.linked", linkedBans.size), px + 12, py + 116, DuelColors.TEXT_ACCENT)
        for (r in 0 until comboVisible) {
            val idx = comboScroll + r
            if (idx >= linkedBans.size) break
            val ry = comboTop + r * rowH
            UiUtil.text(context, field_22793, "✕", px + 9, ry + 1, DuelColors.RED)
            // Trimmed to pw-44 because the text starts at px+22.
            val text = field_22793.method_27523(comboReadable(linkedBans[idx]), pw - 44)
            context.method_51433(field_22793, text, px + 22, ry + 2, DuelColors.TEXT, false)
        }
        // The placeholder sits on the first row, where no combo was drawn.
        if (linkedBans.isEmpty()) {
            UiUtil.text(context, field_22793, class_2561.method_43471("duelrules.linked.empty"), px + 22, comboTop + 2, DuelColors.GREY)
        }
    }

    private fun renderPicker(context: class_332, mouseX: Int, mouseY: Int) {
        UiUtil.text(context, field_22793, class_2561.method_43471("duelrules.linked.atom"), field_22789 / 2, py + 8, DuelColors.TEXT_STRONG, true)
        val list = pickFiltered()
        // Clamped again each frame because a search edit can shrink the list below the current
        // offset.
        pickScroll = pickScroll.coerceIn(0, (list.size - pickVisible).coerceAtLeast(0))
        for (r in 0 until pickVisible) {
            val idx = pickScroll + r
            if (idx >= list.size) break
            val name = list[idx].second
            val ry = pickTop + r * rowH
            val hovered = mouseX >= px + 8 && mouseX < px + pw - 8 && mouseY >= ry && mouseY < ry + rowH
            if (hovered) context.method_25294(px + 8, ry, px + pw - 8, ry + rowH, 0x33000000)
            UiUtil.text(context, field_22793, name, px + 12, ry + 2, DuelColors.TEXT)
        }
        if (list.size > pickVisible) {
            val trackX = px + pw - 7
            context.method_25294(trackX, pickTop, trackX + 3, pickBottom, 0x40000000)
            val areaH = pickBottom - pickTop
            // The thumb is proportional to the visible share. With 208 pixels, 17 rows and 40
            // items it is 208*17/40 = 88 pixels tall, and at scroll 10 of 23 it sits 10*120/23 =
            // 52 pixels down.
            val thumbH = (areaH * pickVisible / list.size).coerceAtLeast(12)
            val maxScroll = list.size - pickVisible
            val thumbY = pickTop + (if (maxScroll > 0) pickScroll * (areaH - thumbH) / maxScroll else 0)
            context.method_25294(trackX, thumbY, trackX + 3, thumbY + thumbH, 0xAA000000.toInt())
        }
    }

    /**
     * Closing from the picker goes back to the builder. Closing from the builder returns to the
     * parent screen.
     */
    override fun method_25419() { if (picking) { picking = false; method_41843() } else field_22787?.method_1507(parent) }
}
