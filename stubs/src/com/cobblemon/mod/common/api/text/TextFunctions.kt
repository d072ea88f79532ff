// Stand-in for Cobblemon 1.6's text helpers.
package com.cobblemon.mod.common.api.text

import net.minecraft.class_5250

fun class_5250.red(): class_5250 = method_54663(0xFF5555)
