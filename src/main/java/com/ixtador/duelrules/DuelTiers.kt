package com.ixtador.duelrules

import net.minecraft.class_2561

/** Competitive format tier ids and their translated labels. */
object DuelTiers {
    val ALL = listOf("ag", "uber", "ou", "uu", "ru", "nu", "pu", "zu", "lc", "nfe", "arenachallenger", "arenachampion")

    /**
     * The key is "duelrules.tier." plus the id, e.g. "duelrules.tier.ou".
     */
    fun label(id: String): class_2561 = class_2561.method_43471("duelrules.tier.$id")
}
