// The stand-in's data set: a few species (with forms, dex numbers, types and labels), abilities, moves,
// natures and items (with the mega_showdown item tags), enough to exercise every duel rule.
package com.cobblemon.mod.common

import com.cobblemon.mod.common.pokemon.ElementalType
import com.cobblemon.mod.common.pokemon.FormData
import com.cobblemon.mod.common.pokemon.Species
import net.minecraft.class_1792
import net.minecraft.class_2960
import net.minecraft.class_7923

object StandInData {
    private fun t(vararg names: String) = names.map { ElementalType(it) }

    /**
     * Only sixteen species, where Cobblemon loads hundreds from its data files.
     */
    val species: List<Species> = listOf(
        Species("charizard", 6, t("fire", "flying"), formSpecs = listOf(
            FormData("Mega-X", t("fire", "dragon"), listOf("mega_x")),
            FormData("Mega-Y", t("fire", "flying"), listOf("mega_y")),
            FormData("Gmax", t("fire", "flying"), listOf("gmax")))),
        Species("squirtle", 7, t("water")),
        Species("pikachu", 25, t("electric")),
        Species("gengar", 94, t("ghost", "poison"), formSpecs = listOf(FormData("Mega", t("ghost", "poison"), listOf("mega")))),
        Species("mew", 151, t("psychic"), setOf("mythical")),
        Species("rayquaza", 384, t("dragon", "flying"), setOf("legendary")),
        Species("garchomp", 445, t("dragon", "ground")),
        Species("xerneas", 716, t("fairy"), setOf("legendary")),
        Species("nihilego", 793, t("rock", "poison"), setOf("ultra_beast")),
        Species("grookey", 810, t("grass")),
        Species("dragapult", 887, t("dragon", "ghost")),
        Species("calyrex", 898, t("psychic", "grass"), setOf("legendary"), listOf(
            FormData("Ice", t("psychic", "ice"), listOf("ice")),
            FormData("Shadow", t("psychic", "ghost"), listOf("shadow")))),
        Species("greattusk", 984, t("ground", "fighting"), setOf("paradox")),
        Species("koraidon", 1007, t("fighting", "dragon"), setOf("legendary", "paradox")),
        Species("miraidon", 1008, t("electric", "dragon"), setOf("legendary", "paradox")),
        Species("walkingwake", 1009, t("water", "dragon"), setOf("paradox")),
    )

    /**
     * Nineteen abilities here, where Cobblemon knows hundreds.
     */
    val abilities = listOf(
        "static", "blaze", "torrent", "overgrow", "cursedbody", "levitate", "roughskin", "infiltrator",
        "pressure", "airlock", "fairyaura", "beastboost", "asoneglastrier", "asonespectrier",
        "protosynthesis", "orichalcumpulse", "hadronengine", "shadowtag", "synchronize",
    )

    /**
     * Twenty moves here, where Cobblemon knows hundreds.
     */
    val moves = listOf(
        "thunderbolt", "voltswitch", "flamethrower", "airslash", "surf", "shadowball", "sludgebomb",
        "dracometeor", "dragonascent", "earthquake", "closecombat", "swordsdance", "protect", "batonpass",
        "psychic", "moonblast", "astralbarrage", "hiddenpower", "hiddenpowerfire", "hiddenpowerice",
    )

    /**
     * Eight natures, where Cobblemon has all twenty-five.
     */
    val natures = listOf("hardy", "adamant", "modest", "timid", "jolly", "bold", "calm", "serious")

    private val megaStone = class_2960.method_60655("mega_showdown", "mega_stone")
    private val zCrystal = class_2960.method_60655("mega_showdown", "z_crystal")
    private val teraShard = class_2960.method_60655("mega_showdown", "tera_shard")

    init {
        // Each item gets its mega_showdown tag through its constructor, whereas Minecraft builds
        // an item from settings and loads its tags from data packs.
        mapOf(
            "cobblemon:leftovers" to class_1792(),
            "cobblemon:choice_scarf" to class_1792(),
            "cobblemon:life_orb" to class_1792(),
            "cobblemon:kings_rock" to class_1792(),
            "mega_showdown:gengarite" to class_1792(megaStone),
            "mega_showdown:charizardite_x" to class_1792(megaStone),
            "mega_showdown:electrium_z" to class_1792(zCrystal),
            "mega_showdown:fire_tera_shard" to class_1792(teraShard),
        ).forEach { (id, item) -> class_7923.field_41178.register(class_2960.method_60654(id), item) }
    }
}
