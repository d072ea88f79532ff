/*
 * Edits a duel setup made of one or more pages of participant rules plus one singles/doubles flag
 * shared by all pages, then sends it through DuelClientNet as a proposal to another player or as
 * an NPC's saved rules. method_25426 computes the positions of three side-by-side panels, ensures
 * there is at least one page, builds the widgets for the current page and then calls syncControls
 * to copy that page's values into them. Widget listeners, clicks and scrolls change
 * pages[currentPage] directly. Page switches, preset loads and most preset actions reset scrolling
 * where needed and call method_41843 so the tabs and preset list are rebuilt. The clause panel
 * shows the clauses not yet chosen and the chosen ones, with non-empty ban categories appearing as
 * "@"-prefixed marker rows; presets come from DuelPresets and tier defaults from DuelTierDefaults.
 */
package com.ixtador.duelrules.client.screens

import com.ixtador.duelrules.DuelClauses
import com.ixtador.duelrules.DuelRules
import com.ixtador.duelrules.DuelSetup
import com.ixtador.duelrules.DuelTiers
import com.ixtador.duelrules.client.DuelClientNet
import com.ixtador.duelrules.client.DuelColors
import com.ixtador.duelrules.client.DuelPresets
import com.ixtador.duelrules.client.DuelTierDefaults
import com.ixtador.duelrules.client.UiUtil
import com.ixtador.duelrules.net.ProposeRulesPayload
import com.ixtador.duelrules.net.SaveNpcRulesPayload
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_4185
import net.minecraft.class_437
import java.util.UUID

/**
 * Rules editor: a preset panel on the left, the rules panel in the middle and the clause lists on the
 * right. Propose mode sends the setup to another player; EditNpc mode saves it for an NPC and allows
 * level caps up to 255.
 */
class RulesEditorScreen private constructor(
    private val mode: Mode,
    initialSetup: DuelSetup?,
) : class_437(class_2561.method_43471("duelrules.editor.title")) {

    /**
     * The mode decides where confirm sends the setup, the subtitle, the page owner labels, the
     * confirm button text and the upper bound for the level field.
     */
    sealed interface Mode {
        data class Propose(val targetId: UUID, val targetName: String) : Mode
        data class EditNpc(val npcId: UUID, val npcName: String) : Mode
    }

    /**
     * Starts with no setup, so init adds no pages and method_25426 later adds a single default
     * Page.
     */
    constructor(targetId: UUID, targetName: String) : this(Mode.Propose(targetId, targetName), null)
    /**
     * Seeds the pages and the doubles flag from the NPC's existing setup.
     */
    constructor(npcId: UUID, npcName: String, setup: DuelSetup) : this(Mode.EditNpc(npcId, npcName), setup)

    /**
     * Only used for the subtitle under the title.
     */
    private val displayName get() = when (mode) {
        is Mode.Propose -> mode.targetName
        is Mode.EditNpc -> mode.npcName
    }
    /**
     * Upper clamp used by the level field listener; the class doc gives this as 100 when proposing
     * and 255 for an NPC.
     */
    private val maxLevelInput get() = if (mode is Mode.EditNpc) DuelRules.MAX_OVER_LEVEL else DuelRules.MAX_LEVEL

    /** One editable page of participant rules. */
    private class Page(
        var levelCap: Int = 100,
        var scale: Boolean = true,
        var heal: Boolean = true,
        var maxPokemon: Int = 6,
        var preview: Boolean = false,
        var tier: String = "",
        val clauses: MutableSet<String> = linkedSetOf(),
        val bannedSpecies: MutableSet<String> = linkedSetOf(),
        val bannedAbilities: MutableSet<String> = linkedSetOf(),
        val bannedMoves: MutableSet<String> = linkedSetOf(),
        val bannedItems: MutableSet<String> = linkedSetOf(),
        val bannedNatures: MutableSet<String> = linkedSetOf(),
        val whitelist: MutableSet<String> = linkedSetOf(),
        val linkedBans: MutableList<String> = mutableListOf(),
    ) {
        /**
         * Every collection is copied, so a page created from another one can be edited without
         * changing the original's sets.
         */
        fun copy() = Page(
            levelCap, scale, heal, maxPokemon, preview, tier,
            LinkedHashSet(clauses), LinkedHashSet(bannedSpecies), LinkedHashSet(bannedAbilities),
            LinkedHashSet(bannedMoves), LinkedHashSet(bannedItems), LinkedHashSet(bannedNatures),
            LinkedHashSet(whitelist), ArrayList(linkedBans),
        )
        /**
         * Arguments are positional: scale becomes raiseToCap, heal becomes healBeforeBattle and
         * preview becomes teamPreview. linkedBans comes before whitelist here, the reverse of the
         * Page order. The collections are snapshotted with toSet/toList, so later edits to the
         * page don't reach the returned rules.
         */
        fun toRules() = DuelRules(
            levelCap, scale, heal, maxPokemon, preview, tier, clauses.toSet(),
            bannedSpecies.toSet(), bannedAbilities.toSet(), bannedMoves.toSet(), bannedItems.toSet(),
            bannedNatures.toSet(), linkedBans.toList(), whitelist.toSet(),
        )
        companion object {
            // Inverse of toRules, copying into LinkedHashSet and ArrayList so the page can be
            // edited and the clause list keeps the rules' iteration order.
            fun from(r: DuelRules) = Page(
                r.levelCap, r.raiseToCap, r.healBeforeBattle, r.maxPokemon, r.teamPreview, r.tier,
                LinkedHashSet(r.clauses), LinkedHashSet(r.bannedSpecies), LinkedHashSet(r.bannedAbilities),
                LinkedHashSet(r.bannedMoves), LinkedHashSet(r.bannedItems), LinkedHashSet(r.bannedNatures),
                LinkedHashSet(r.whitelist), ArrayList(r.linkedBans),
            )
        }
    }

    // Singles or doubles, shared by every page.
    private var globalDoubles = false
    /**
     * Returns 2 whatever globalDoubles is. It caps how many pages addPage allows and how many tabs
     * are shown.
     */
    private fun participantsForType(): Int = 2
    /**
     * With two participants, one page (shared by both) or two pages can be confirmed. A preset or
     * NPC setup with three pages would leave the confirm button disabled until one page is closed.
     */
    private fun isValidPageCount(): Boolean = pages.size == 1 || pages.size == participantsForType()

    /**
     * Pseudo ids that only exist in selClauses, one per ban category. hoveredClause skips anything
     * starting with "@" so these rows get no tooltip, and clicking one clears that category.
     */
    private val markSpecies = "@species"
    private val markAbilities = "@abilities"
    private val markMoves = "@moves"
    private val markItems = "@items"
    private val markNatures = "@natures"
    private val markLinked = "@linked"

    /**
     * method_25426 guarantees this list is non-empty and that currentPage is a valid index into it
     * before any widget reads pages[currentPage].
     */
    private val pages = mutableListOf<Page>()
    private var currentPage = 0
    /**
     * Index of the first tier row shown in the dropdown.
     */
    private var tierOpen = false  // tier dropdown expanded
    private var tierScroll = 0    // tier dropdown scroll

    private val pw = 320      // rules panel
    private val ph = 304      // total pane height, shared by the preset and clause panels
    private val presetW = 120 // left preset panel width
    private val clauseW = 130 // right clause panel width

    // The preset panel, the rules panel and the clause panel sit side by side, separated by a gap.
    private val gap = 8
    private var px = 0      // rules-panel left (everything after `presetW + gap`)
    private var py = 0      // top shared by the preset list and the clause panel
    private var presetX = 0 // left preset-panel left, clause-panel left = px + pw + gap
    private var clauseX = 0
    private var mcx = 0     // rules-panel center x (title)
    private var labelX = 0
    private var controlX = 0
    private val controlW = 110
    private val rowH = 20
    /**
     * Vertical distance between consecutive rule rows.
     */
    private val step = 26

    // Rules rows.
    private var yLevel = 0
    private var yScale = 0
    private var yHeal = 0
    private var yType = 0
    private var yMax = 0
    private var yPreview = 0
    private var yTier = 0

    // Numbered page tabs in the rules panel's top-right.
    private val tabW = 18
    private val tabH = 16
    private val tabGap = 3
    private var tabsStartX = 0
    private var tabY = 0

    // Clause lists.
    private val clauseRowH = 12
    private var clauseCx = 0
    /**
     * The header, top and bottom values are set in method_25426 relative to py; the visible counts
     * are derived from them.
     */
    private var availHeaderY = 0; private var availTop = 0; private var availBottom = 0
    private var availVisible = 0; private var selHeaderY = 0; private var selTop = 0
    private var selBottom = 0; private var selVisible = 0
    /**
     * Index of the first visible row in each clause list, kept in range by clampScrolls.
     */
    private var availScroll = 0; private var selScroll = 0

    // Tier dropdown visible rows.
    private val tierVisible = 6

    /**
     * Assigned in buildMainWidgets and buildPresetWidgets. syncControls and the listeners use
     * them, so they may only run after method_25426 has built the widgets.
     */
    private lateinit var levelField: class_342
    private lateinit var maxField: class_342
    private lateinit var scaleBtn: class_4185
    private lateinit var healBtn: class_4185
    private lateinit var typeBtn: class_4185
    private lateinit var previewBtn: class_4185
    private lateinit var tierBtn: class_4185
    private lateinit var proposeBtn: class_4185
    private lateinit var presetNameField: class_342

    /**
     * Pages come only from the given setup here; an empty setup still ends up with one page in
     * method_25426.
     */
    init {
        if (initialSetup != null) {
            globalDoubles = initialSetup.doubles
            initialSetup.pages.forEach { pages += Page.from(it) }
        }
    }

    override fun method_25426() {
        // Guarantees a page exists and pulls currentPage back in range, e.g. after closing a page.
        if (pages.isEmpty()) pages += Page()
        if (currentPage >= pages.size) currentPage = pages.size - 1

        // Example: totalW = 120+8+320+8+130 = 586. On an 854-wide screen, leftX = 427-293 = 134,
        // so px = 262 and clauseX = 590; on a 480-high screen, py = 240-152 = 88.
        val totalW = presetW + gap + pw + gap + clauseW
        val leftX = field_22789 / 2 - totalW / 2
        presetX = leftX
        px = leftX + presetW + gap
        clauseX = px + pw + gap
        py = field_22790 / 2 - ph / 2
        mcx = px + pw / 2
        labelX = px + 16
        controlX = px + pw - 16 - controlW
        // Starting 50 below the panel top leaves room for the title, subtitle and page header
        // drawn at py+10, +24 and +36. The seven rows are 26 apart, so the tier row sits at
        // top+156.
        val top = py + 50
        yLevel = top; yScale = top + step; yHeal = top + step * 2
        yType = top + step * 3; yMax = top + step * 4; yPreview = top + step * 5; yTier = top + step * 6

        clauseCx = clauseX + clauseW / 2
        availHeaderY = py + 22
        availTop = py + 34
        availBottom = py + 148
        // Integer division rounds down: (148-34)/12 = 9 rows available. The selected list also
        // gets (274-166)/12 = 9 rows.
        availVisible = (availBottom - availTop) / clauseRowH
        selHeaderY = py + 154
        selTop = py + 166
        selBottom = py + ph - 30
        selVisible = (selBottom - selTop) / clauseRowH

        // Rules-panel and clause-panel widgets first, then the numbered page tabs over the rules
        // panel's top-right, then the preset panel's own widgets.
        buildMainWidgets()
        buildTabs()
        buildPresetWidgets()
        // List sizes may have changed since the last layout, for instance after loading a preset,
        // so scroll offsets are clamped before drawing.
        clampScrolls()
        syncControls()
    }

    // ------------------------------------------------- widgets

    private fun buildMainWidgets() {
        // `p` only seeds the starting text. The listeners below read pages[currentPage] each time
        // they fire.
        val p = pages[currentPage]
        // Max Level: 0 (or blank) = no level changes. The cap is 100 when proposing, 255 for an NPC.
        levelField = class_342(field_22793, controlX, yLevel, controlW, rowH, class_2561.method_43470("")).apply {
            method_1880(3)
            // Only digits are accepted, so the field can be blank but never negative.
            method_1890 { s -> s.all(Char::isDigit) }
            // A cap of 0 is shown as an empty field rather than "0".
            method_1852(if (p.levelCap == 0) "" else p.levelCap.toString())
            // A blank entry stores 0 (no level changes); anything else is clamped, e.g. typing 300
            // while proposing stores MAX_LEVEL, while the text itself stays as typed.
            method_1863 { s -> pages[currentPage].levelCap = s.toIntOrNull()?.coerceIn(0, maxLevelInput) ?: 0 }
        }
        maxField = class_342(field_22793, controlX, yMax, controlW, rowH, class_2561.method_43470("")).apply {
            // One character only. "0" is stored as 1, "9" as 6 and a blank field as 6.
            method_1880(1)
            method_1890 { s -> s.all(Char::isDigit) }
            method_1852(p.maxPokemon.toString())
            method_1863 { s -> pages[currentPage].maxPokemon = s.toIntOrNull()?.coerceIn(1, 6) ?: 6 }
        }
        // The lambda can refer to scaleBtn itself because it only runs on a click, after the
        // assignment.
        scaleBtn = toggle(yScale) { pages[currentPage].let { it.scale = !it.scale; scaleBtn.method_25355(onOff(it.scale)) } }
        healBtn = toggle(yHeal) { pages[currentPage].let { it.heal = !it.heal; healBtn.method_25355(onOff(it.heal)) } }
        // Doubles and singles are shared by all pages, not stored per page.
        typeBtn = class_4185.method_46430(typeText()) {
            globalDoubles = !globalDoubles
            // Switching to doubles raises every page's maxPokemon to at least 2 (1 becomes 2);
            // switching back to singles lowers nothing. syncControls then shows the new value in
            // maxField.
            if (globalDoubles) pages.forEach { if (it.maxPokemon < 2) it.maxPokemon = 2 }
            syncControls()
        }.method_46434(controlX, yType, controlW, rowH).method_46431()
        previewBtn = toggle(yPreview) { pages[currentPage].let { it.preview = !it.preview; previewBtn.method_25355(onOff(it.preview)) } }
        // Opening or closing the dropdown always scrolls it back to the first tier.
        tierBtn = class_4185.method_46430(tierText()) { tierOpen = !tierOpen; tierScroll = 0 }
            .method_46434(controlX, yTier, controlW, rowH).method_46431()

        method_37063(levelField)
        method_37063(scaleBtn)
        method_37063(healBtn)
        method_37063(typeBtn)
        method_37063(maxField)
        method_37063(previewBtn)
        method_37063(tierBtn)
        // Ban picker for species, abilities, moves, items and natures.
        method_37063(class_4185.method_46430(class_2561.method_43471("duelrules.clauses.more")) { openBanBrowser() }
            .method_46434(clauseX + 6, py + ph - 24, clauseW - 12, 18).method_46431())

        // Example: halfW = (320-36)/2 = 142. Propose spans px+16..px+158 and Cancel
        // px+162..px+304, leaving a 4 px gap and 16 px margins.
        val by = py + ph - 28
        val halfW = (pw - 36) / 2
        // Its enabled state is set in syncControls from isValidPageCount.
        proposeBtn = class_4185.method_46430(confirmLabel()) { confirm() }.method_46434(px + 16, by, halfW, 20).method_46431()
        method_37063(proposeBtn)
        method_37063(class_4185.method_46430(class_2561.method_43471("duelrules.editor.cancel")) { method_25419() }
            .method_46434(px + pw - 16 - halfW, by, halfW, 20).method_46431())
    }

    /**
     * The numbered page tabs, drawn over the rules panel's top-right corner, plus a "+" tab while
     * another page fits and a close tab while a later page is open.
     */
    private fun buildTabs() {
        val showPlus = pages.size < participantsForType()
        val tabCount = pages.size + (if (showPlus) 1 else 0)
        // Example: one page plus the "+" tab gives tabCount 2, tabsW = 36+3 = 39, so the tabs
        // start 49 px left of the panel's right edge.
        val tabsW = tabCount * tabW + (tabCount - 1) * tabGap
        tabsStartX = px + pw - 10 - tabsW
        tabY = py + 8
        for (i in pages.indices) {
            val tx = tabsStartX + i * (tabW + tabGap)
            method_37063(class_4185.method_46430(class_2561.method_43470((i + 1).toString())) { switchPage(i) }
                .method_46434(tx, tabY, tabW, tabH).method_46431())
        }
        if (pages.size < participantsForType()) {
            // The "+" tab takes the slot right after the last numbered tab.
            val tx = tabsStartX + pages.size * (tabW + tabGap)
            method_37063(class_4185.method_46430(class_2561.method_43470("+")) { addPage() }
                .method_46434(tx, tabY, tabW, tabH).method_46431())
        }
        // The close tab sits one slot to the left of tab 1 and only appears while page 2 or later
        // is open.
        if (currentPage > 0) {
            method_37063(class_4185.method_46430(class_2561.method_43470("\u2715")) { closeCurrentPage() }
                .method_46434(tabsStartX - tabW - tabGap, tabY, tabW, tabH).method_46431())
        }
    }

    /** The preset panel on the left: as many saved presets as fit, each with a delete button, plus a
     *  name field and Save Preset button pinned to the bottom. */
    private fun buildPresetWidgets() {
        // Local rowH with the same value as the field. maxVisible = (304-90)/20 = 10, so presets
        // beyond the tenth are not listed.
        val rowH = 20
        val listTop = py + 26
        val maxVisible = (ph - 90) / rowH
        val names = DuelPresets.names().take(maxVisible)
        names.forEachIndexed { i, name ->
            val rowY = listTop + i * rowH
            method_37063(class_4185.method_46430(class_2561.method_43470(name)) { loadPreset(name) }
                .method_46434(presetX + 6, rowY, presetW - 26, 18).method_46431())
            method_37063(class_4185.method_46430(class_2561.method_43470("x")) {
                DuelPresets.delete(name)
                // The preset rows were built from the old name list, so the widgets are rebuilt to
                // drop the deleted row.
                method_41843()
            }.method_46434(presetX + presetW - 18, rowY, 14, 18).method_46431())
        }
        // Preset names are limited to 24 characters.
        presetNameField = class_342(field_22793, presetX + 8, py + ph - 48, presetW - 16, 18, class_2561.method_43470(""))
            .apply { method_1880(24) }
        method_37063(presetNameField)
        method_37063(class_4185.method_46430(class_2561.method_43471("duelrules.presets.save")) { savePreset() }
            .method_46434(presetX + 8, py + ph - 26, presetW - 16, 18).method_46431())
    }

    /**
     * Toggles start with an empty label; syncControls fills in on/off.
     */
    private fun toggle(y: Int, onPress: (class_4185) -> Unit): class_4185 =
        class_4185.method_46430(class_2561.method_43470(""), onPress).method_46434(controlX, y, controlW, rowH).method_46431()

    // ------------------------------------------------- pages

    private fun resetScroll() { availScroll = 0; selScroll = 0; tierOpen = false; tierScroll = 0 }

    private fun addPage() {
        if (pages.size >= participantsForType()) return
        // The new page starts as a copy of the last page, so both participants begin with the same
        // rules.
        pages += pages.last().copy()
        currentPage = pages.size - 1
        resetScroll()
        method_41843()
    }

    /** Close (delete) the page currently being edited. Page 1 can't be closed; the close tab is only
     *  offered while a later page is open. */
    private fun closeCurrentPage() {
        // Example: with pages [A, B] and page 2 open, this leaves [A] and returns to page 1.
        if (currentPage == 0) return
        pages.removeAt(currentPage)
        currentPage = (currentPage - 1).coerceAtLeast(0)
        resetScroll()
        method_41843()
    }

    private fun switchPage(index: Int) {
        if (index !in pages.indices) return
        currentPage = index
        resetScroll()
        // The widgets are rebuilt because the close tab depends on the current page.
        method_41843()
    }

    // ------------------------------------------------- presets

    private fun loadPreset(name: String) {
        // An unknown name changes nothing. A known one replaces all pages and the doubles flag.
        val s = DuelPresets.get(name) ?: return
        globalDoubles = s.doubles
        pages.clear()
        s.pages.forEach { pages += Page.from(it) }
        // A preset with no pages still leaves one default page to edit.
        if (pages.isEmpty()) pages += Page()
        currentPage = 0
        resetScroll()
        method_41843()
    }

    private fun savePreset() {
        // Surrounding spaces are trimmed and a blank name is ignored; the rebuild lets the new
        // name show in the list.
        val name = presetNameField.method_1882().trim()
        if (name.isEmpty()) return
        DuelPresets.save(name, buildSetup())
        method_41843()
    }

    // ------------------------------------------------- popups

    private fun openBanBrowser() {
        // Passes the current page's own collections, not copies, together with the screen itself.
        val p = pages[currentPage]
        field_22787?.method_1507(
            BanBrowserScreen(
                this, p.bannedSpecies, p.bannedAbilities, p.bannedMoves, p.bannedItems,
                p.bannedNatures, p.whitelist, p.linkedBans,
            )
        )
    }

    private fun openLinkedBans() {
        // Like the ban browser, this receives the page's live linkedBans list.
        field_22787?.method_1507(LinkedBanScreen(this, pages[currentPage].linkedBans))
    }

    // ------------------------------------------------- tier

    /** Select a tier (or blank). Pre-fills the tier's default clauses, bans and level cap, which stay
     *  editable afterwards. */
    private fun selectTier(id: String) {
        val page = pages[currentPage]
        page.tier = id
        // Only a non-empty tier with known defaults changes the page, using the first page of
        // those defaults. Choosing the blank entry keeps the existing clauses and bans.
        if (id.isNotEmpty()) DuelTierDefaults.get(id)?.pages?.firstOrNull()?.let { applyTierDefaults(page, it) }
        tierOpen = false
        // The clause lists may have grown or shrunk, so their scroll offsets are clamped again.
        clampScrolls()
        syncControls()
    }

    /**
     * Every clause and ban collection is replaced, not merged; scale, heal, maxPokemon and preview
     * are left alone.
     */
    private fun applyTierDefaults(page: Page, r: DuelRules) {
        page.clauses.clear(); page.clauses += r.clauses
        page.bannedSpecies.clear(); page.bannedSpecies += r.bannedSpecies
        page.bannedAbilities.clear(); page.bannedAbilities += r.bannedAbilities
        page.bannedMoves.clear(); page.bannedMoves += r.bannedMoves
        page.bannedItems.clear(); page.bannedItems += r.bannedItems
        page.bannedNatures.clear(); page.bannedNatures += r.bannedNatures
        page.whitelist.clear(); page.whitelist += r.whitelist
        page.linkedBans.clear(); page.linkedBans += r.linkedBans
        // A default cap of 100 keeps the user's own cap, while e.g. 50 overwrites it.
        if (r.levelCap != 100) page.levelCap = r.levelCap
    }

    // ------------------------------------------------- clause lists

    private fun availClauses(): List<String> =
        DuelClauses.ALL.filter { it !in pages[currentPage].clauses }

    private fun selClauses(): List<String> {
        val p = pages[currentPage]
        val list = p.clauses.toMutableList()
        if (p.bannedSpecies.isNotEmpty()) list += markSpecies
        if (p.bannedAbilities.isNotEmpty()) list += markAbilities
        if (p.bannedMoves.isNotEmpty()) list += markMoves
        if (p.bannedItems.isNotEmpty()) list += markItems
        if (p.bannedNatures.isNotEmpty()) list += markNatures
        if (p.linkedBans.isNotEmpty()) list += markLinked
        return list
    }

    /**
     * Marker rows show their category with the number of entries; real clauses use
     * DuelClauses.label.
     */
    private fun clauseLabel(id: String): class_2561 {
        val p = pages[currentPage]
        return when (id) {
            markSpecies -> class_2561.method_43469("duelrules.clausecat.species", p.bannedSpecies.size)
            markAbilities -> class_2561.method_43469("duelrules.clausecat.abilities", p.bannedAbilities.size)
            markMoves -> class_2561.method_43469("duelrules.clausecat.moves", p.bannedMoves.size)
            markItems -> class_2561.method_43469("duelrules.clausecat.items", p.bannedItems.size)
            markNatures -> class_2561.method_43469("duelrules.clausecat.natures", p.bannedNatures.size)
            markLinked -> class_2561.method_43469("duelrules.clausecat.linked", p.linkedBans.size)
            else -> DuelClauses.label(id)
        }
    }

    /**
     * The leading empty id is the "no tier" row, so clicking row 0 clears the tier.
     */
    private fun tierItems(): List<String> = listOf("") + DuelTiers.ALL

    /**
     * The largest offset is size minus visible, never below 0. Example: 12 available clauses with
     * 9 visible allow offsets 0..3.
     */
    private fun clampScrolls() {
        availScroll = availScroll.coerceIn(0, maxOf(0, availClauses().size - availVisible))
        selScroll = selScroll.coerceIn(0, maxOf(0, selClauses().size - selVisible))
    }

    /**
     * Copies the current page and the shared flag into every control. This must run after any
     * change made outside a widget's own listener, such as a page switch, the type toggle or a
     * tier pick.
     */
    private fun syncControls() {
        val p = pages[currentPage]
        levelField.method_1852(if (p.levelCap == 0) "" else p.levelCap.toString())
        maxField.method_1852(p.maxPokemon.toString())
        scaleBtn.method_25355(onOff(p.scale))
        healBtn.method_25355(onOff(p.heal))
        previewBtn.method_25355(onOff(p.preview))
        typeBtn.method_25355(typeText())
        tierBtn.method_25355(tierText())
        proposeBtn.field_22763 = isValidPageCount()
    }

    private fun onOff(b: Boolean): class_2561 = class_2561.method_43471(if (b) "duelrules.on" else "duelrules.off")
    private fun typeText(): class_2561 = class_2561.method_43471(if (globalDoubles) "duelrules.type.doubles" else "duelrules.type.singles")
    private fun tierText(): class_2561 { val t = pages[currentPage].tier; return if (t.isEmpty()) class_2561.method_43471("duelrules.tier.none") else DuelTiers.label(t) }

    /**
     * Pages are converted in order, so page 1 stays the first rules entry.
     */
    private fun buildSetup(): DuelSetup = DuelSetup(globalDoubles, pages.map { it.toRules() })

    private fun confirmLabel(): class_2561 = when (mode) {
        is Mode.Propose -> class_2561.method_43471("duelrules.editor.propose")
        is Mode.EditNpc -> class_2561.method_43471("duelrules.npc.save")
    }

    /**
     * Page 1 belongs to the local player in both modes and page 2 to the named target; later
     * indexes would only get a number.
     */
    private fun pageOwnerLabel(index: Int): class_2561 = when (mode) {
        is Mode.Propose -> when (index) {
            0 -> class_2561.method_43471("duelrules.page.you")
            1 -> class_2561.method_43469("duelrules.page.named", mode.targetName)
            else -> class_2561.method_43469("duelrules.page.participant", index + 1)
        }
        is Mode.EditNpc -> when (index) {
            0 -> class_2561.method_43471("duelrules.page.player")
            1 -> class_2561.method_43469("duelrules.page.named", mode.npcName)
            else -> class_2561.method_43469("duelrules.page.participant", index + 1)
        }
    }

    private fun confirm() {
        // Repeats the button's enabled check before anything is sent, then closes the screen.
        if (!isValidPageCount()) return
        when (val m = mode) {
            is Mode.Propose -> DuelClientNet.send(ProposeRulesPayload(m.targetId, buildSetup()))
            is Mode.EditNpc -> DuelClientNet.send(SaveNpcRulesPayload(m.npcId, buildSetup()))
        }
        method_25419()
    }

    // ------------------------------------------------- input

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Tier dropdown first: it draws over other widgets, so a click on one of its rows belongs to it.
        if (tierOpen && button == 0) {
            val items = tierItems()
            val popH = tierVisible * clauseRowH
            // The popup starts 1 px below the tier button and is tierVisible * 12 = 72 px tall.
            val popY = yTier + rowH + 1
            if (mouseX >= controlX && mouseX < controlX + controlW && mouseY >= popY && mouseY < popY + popH) {
                // Example: with tierScroll 2, a click 30 px below popY hits row 2+30/12 = 4. A
                // click below the last tier finds nothing and falls through to the other handlers.
                val idx = tierScroll + (mouseY.toInt() - popY) / clauseRowH
                items.getOrNull(idx)?.let { selectTier(it); return true }
            }
        }
        // Clause rows are hit-tested only inside a 4 px inset on each side of the clause panel.
        if (button == 0 && mouseX >= clauseX + 4 && mouseX < clauseX + clauseW - 4) {
            // Toggle clauses directly: click an available entry to enable it; click a selected entry to
            // remove it (ban categories are cleared, linked bans open their editor).
            val p = pages[currentPage]
            // The available hit area is visible rows × 12 (108 px), which ends 6 px above
            // availBottom; the selected area runs all the way to selBottom.
            if (mouseY >= availTop && mouseY < availTop + availVisible * clauseRowH) {
                val idx = availScroll + (mouseY.toInt() - availTop) / clauseRowH
                // Adding a clause removes it from the available list, so its scroll is clamped at
                // once.
                availClauses().getOrNull(idx)?.let { p.clauses += it; clampScrolls(); return true }
            }
            if (mouseY >= selTop && mouseY < selBottom) {
                val idx = selScroll + (mouseY.toInt() - selTop) / clauseRowH
                selClauses().getOrNull(idx)?.let { id ->
                    when (id) {
                        // One click on a category marker clears all bans of that kind. The linked
                        // marker instead opens its editor and changes nothing here.
                        markSpecies -> p.bannedSpecies.clear()
                        markAbilities -> p.bannedAbilities.clear()
                        markMoves -> p.bannedMoves.clear()
                        markItems -> p.bannedItems.clear()
                        markNatures -> p.bannedNatures.clear()
                        markLinked -> openLinkedBans()
                        else -> p.clauses.remove(id)
                    }
                    // Clearing a category or removing a clause shortens the selected list, so
                    // scroll is clamped before the click is consumed.
                    clampScrolls(); return true
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, scrollX: Double, scrollY: Double): Boolean {
        if (tierOpen) {
            val popH = tierVisible * clauseRowH
            val popY = yTier + rowH + 1
            if (mouseX >= controlX && mouseX < controlX + controlW && mouseY >= popY && mouseY < popY + popH) {
                // Wheel up (positive scrollY) moves the list toward the start, e.g. offset 3
                // becomes 2, and the result is clamped to the last full window.
                tierScroll = (tierScroll - scrollY.toInt()).coerceIn(0, maxOf(0, tierItems().size - tierVisible))
                return true
            }
        }
        if (mouseX >= clauseX + 4 && mouseX < clauseX + clauseW - 4) {
            if (mouseY >= availTop && mouseY < availBottom) {
                // The scroll areas here use availBottom and selBottom, so they are slightly taller
                // than the click area of the available list.
                availScroll = (availScroll - scrollY.toInt()).coerceIn(0, maxOf(0, availClauses().size - availVisible)); return true
            }
            if (mouseY >= selTop && mouseY < selBottom) {
                selScroll = (selScroll - scrollY.toInt()).coerceIn(0, maxOf(0, selClauses().size - selVisible)); return true
            }
        }
        return super.method_25401(mouseX, mouseY, scrollX, scrollY)
    }

    // ------------------------------------------------- render

    // Default background off; render() draws its own translucent fill instead.
    override fun method_25420(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {}

    // No blur either.
    override fun method_57734(partialTick: Float) {}

    /**
     * Drawing order matters: panels and labels first, then the widgets via super, then the tab
     * outline, the tier popup and the tooltip on top so they cover the widgets.
     */
    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        // Dim the world behind the panels.
        graphics.method_25294(0, 0, field_22789, field_22790, Int.MIN_VALUE)

        // Preset panel (left): list of saved presets + a save box.
        UiUtil.drawPanel(graphics, presetX, py, presetW, ph)
        UiUtil.text(graphics, field_22793, class_2561.method_43471("duelrules.presets.title"),
            presetX + presetW / 2, py + 10, DuelColors.TEXT_STRONG, true)
        if (DuelPresets.names().isEmpty())
            UiUtil.text(graphics, field_22793, class_2561.method_43471("duelrules.presets.none"),
                presetX + presetW / 2, py + 30, DuelColors.TEXT, true)
        UiUtil.text(graphics, field_22793, class_2561.method_43471("duelrules.presets.name"),
            presetX + 8, py + ph - 60, DuelColors.TEXT)

        // Rules panel (middle) + clause panel (right).
        UiUtil.drawPanel(graphics, px, py, pw, ph)
        UiUtil.text(graphics, field_22793, field_22785, mcx, py + 10, DuelColors.TEXT_STRONG, true)
        val subtitle = when (mode) {
            is Mode.Propose -> class_2561.method_43469("duelrules.editor.vs", displayName)
            is Mode.EditNpc -> class_2561.method_43469("duelrules.npc.editing", displayName)
        }
        UiUtil.text(graphics, field_22793, subtitle, mcx, py + 24, DuelColors.TEXT_ACCENT, true)
        // Which participant page is being edited.
        UiUtil.text(
            graphics, field_22793,
            class_2561.method_43469("duelrules.page.header", currentPage + 1, pages.size, pageOwnerLabel(currentPage)),
            mcx, py + 36, DuelColors.TEXT, true,
        )
        label(graphics, "duelrules.lbl.level", yLevel)
        label(graphics, "duelrules.lbl.scale", yScale)
        label(graphics, "duelrules.lbl.heal", yHeal)
        label(graphics, "duelrules.lbl.type", yType)
        label(graphics, "duelrules.lbl.max", yMax)
        label(graphics, "duelrules.lbl.preview", yPreview)
        label(graphics, "duelrules.lbl.tier", yTier)

        renderClausePanel(graphics, mouseX, mouseY)

        super.method_25394(graphics, mouseX, mouseY, partialTick)

        // Outlines the current page's tab 1 px outside its bounds, using the positions computed in
        // buildTabs.
        val tx = tabsStartX + currentPage * (tabW + tabGap)
        graphics.method_49601(tx - 1, tabY - 1, tabW + 2, tabH + 2, DuelColors.TEXT_ACCENT)

        if (tierOpen) renderTierPopup(graphics, mouseX, mouseY)

        // hoveredClause returns null while the dropdown is open, so no tooltip draws over it.
        hoveredClause(mouseX, mouseY)?.let { drawClauseTooltip(graphics, it, mouseY) }
    }

    /** The Tier dropdown: a scrollable list drawn below the tier button. */
    private fun renderTierPopup(graphics: class_332, mouseX: Int, mouseY: Int) {
        val items = tierItems()
        val popY = yTier + rowH + 1
        val popH = tierVisible * clauseRowH
        graphics.method_25294(controlX, popY, controlX + controlW, popY + popH, DuelColors.DROPDOWN_BG)
        graphics.method_49601(controlX, popY, controlW, popH, DuelColors.PANEL_DARK)
        for (r in 0 until tierVisible) {
            val idx = tierScroll + r
            if (idx >= items.size) break
            val ry = popY + r * clauseRowH
            val hovered = mouseX in controlX until (controlX + controlW) && mouseY in ry until ry + clauseRowH
            // Hover highlight for the row under the cursor, matching the rows that method_25402
            // hit-tests.
            if (hovered) graphics.method_25294(controlX, ry, controlX + controlW, ry + clauseRowH, 0x33000000)
            val id = items[idx]
            val lbl = if (id.isEmpty()) class_2561.method_43471("duelrules.tier.none") else DuelTiers.label(id)
            UiUtil.text(graphics, field_22793, lbl, controlX + 4, ry + 2, DuelColors.TEXT)
        }
        if (items.size > tierVisible) {
            val trackX = controlX + controlW - 4
            graphics.method_25294(trackX, popY, trackX + 3, popY + popH, 0x40000000)
            // The thumb is proportional to the visible share with a 10 px minimum, e.g. 72×6/20 =
            // 21 px for 20 tiers.
            val thumbH = maxOf(10, popH * tierVisible / items.size)
            val maxS = items.size - tierVisible
            // The thumb moves from the track top at offset 0 to the track bottom at the largest
            // offset.
            val thumbY = popY + if (maxS > 0) (popH - thumbH) * tierScroll / maxS else 0
            graphics.method_25294(trackX, thumbY, trackX + 3, thumbY + thumbH, 0xAA000000.toInt())
        }
    }

    private fun renderClausePanel(graphics: class_332, mouseX: Int, mouseY: Int) {
        UiUtil.drawPanel(graphics, clauseX, py, clauseW, ph)
        UiUtil.text(graphics, field_22793, class_2561.method_43471("duelrules.editor.clauses"), clauseCx, py + 8, DuelColors.TEXT_STRONG, true)
        UiUtil.text(graphics, field_22793, class_2561.method_43471("duelrules.clauses.available"), clauseCx, availHeaderY, DuelColors.TEXT_ACCENT, true)
        renderClauseList(graphics, availClauses(), availTop, availBottom, availScroll, availVisible, mouseX, mouseY)

        UiUtil.text(graphics, field_22793, class_2561.method_43471("duelrules.clauses.selected"), clauseCx, selHeaderY, DuelColors.TEXT_ACCENT, true)
        renderClauseList(graphics, selClauses(), selTop, selBottom, selScroll, selVisible, mouseX, mouseY)
    }

    /** Each row spans (mostly) the whole panel width; a scrollbar appears on overflow. */
    private fun renderClauseList(graphics: class_332, items: List<String>, top: Int, bottom: Int, scroll: Int, visible: Int, mouseX: Int, mouseY: Int) {
        // Rows are drawn from the scroll offset until the window or the list runs out.
        for (r in 0 until visible) {
            val idx = scroll + r
            if (idx >= items.size) break
            val ry = top + r * clauseRowH
            // The hover band stops 8 px short of the panel's right edge, leaving room for the
            // scrollbar at clauseW - 6.
            val hovered = mouseX in (clauseX + 4) until (clauseX + clauseW - 8) && mouseY in ry until ry + clauseRowH
            if (hovered) graphics.method_25294(clauseX + 4, ry, clauseX + clauseW - 8, ry + clauseRowH, 0x33000000)
            UiUtil.text(graphics, field_22793, clauseLabel(items[idx]), clauseX + 7, ry + 2, DuelColors.TEXT)
        }
        if (items.size > visible) {
            val trackX = clauseX + clauseW - 6
            graphics.method_25294(trackX, top, trackX + 3, bottom, 0x40000000)
            val areaH = bottom - top
            // Example: areaH 114, 9 visible rows and 18 items give a 57 px thumb. maxScroll is 9,
            // so at offset 9 the thumb sits at top+57, the bottom of the track.
            val thumbH = maxOf(10, areaH * visible / items.size)
            val maxScroll = items.size - visible
            val thumbY = top + if (maxScroll > 0) (areaH - thumbH) * scroll / maxScroll else 0
            graphics.method_25294(trackX, thumbY, trackX + 3, thumbY + thumbH, 0xAA000000.toInt())
        }
    }

    /** The hovered clause row's id, if the cursor is over a real clause (skipping category tags). */
    private fun hoveredClause(mouseX: Int, mouseY: Int): String? {
        if (tierOpen) return null
        // Uses the same 4 px inset as the click handler, but the available range reaches
        // availBottom.
        if (mouseX !in (clauseX + 4)..<(clauseX + clauseW - 4)) return null
        val id = when {
            mouseY in availTop..<availBottom -> availClauses().getOrNull(availScroll + (mouseY - availTop) / clauseRowH)
            mouseY in selTop..<selBottom -> selClauses().getOrNull(selScroll + (mouseY - selTop) / clauseRowH)
            else -> null
        }
        // Marker rows start with "@" and have no description, so they return null.
        return id?.takeIf { !it.startsWith("@") }
    }

    private fun drawClauseTooltip(graphics: class_332, id: String, mouseY: Int) {
        // The description is wrapped to 150 px; an empty result draws nothing.
        val lines = field_22793.method_1728(DuelClauses.desc(id), 150)
        if (lines.isEmpty()) return
        val w = lines.maxOf { field_22793.method_30880(it) }
        val lh = field_22793.field_2000
        val h = lines.size * lh
        // The tooltip goes right of the clause panel but is pulled left so it ends at least 8 px
        // before the screen edge.
        val x = (clauseX + clauseW + 8).coerceAtMost(field_22789 - w - 8)
        // It follows the cursor vertically, clamped to a 6 px margin at the top and bottom.
        val y = mouseY.coerceIn(6, maxOf(6, field_22790 - h - 6))
        graphics.method_25294(x - 4, y - 4, x + w + 4, y + h + 4, 0xF01A0A1A.toInt())
        graphics.method_49601(x - 4, y - 4, w + 8, h + 8, 0xFF5A5A5A.toInt())
        var ly = y
        // Lines are stacked one font height apart; -1 is opaque white.
        lines.forEach { graphics.method_51430(field_22793, it, x, ly, -1, false); ly += lh }
    }

    private fun label(graphics: class_332, key: String, rowY: Int) {
        // The 6 px offset roughly centres the label text in the 20 px control row.
        UiUtil.text(graphics, field_22793, class_2561.method_43471(key), labelX, rowY + 6, DuelColors.TEXT)
    }
}
