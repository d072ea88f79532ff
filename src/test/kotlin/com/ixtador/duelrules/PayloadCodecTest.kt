/*
 * Sends every client-bound and server-bound payload through its registered codec and requires an
 * equal value back. It also checks that the `DuelSetup` and `ConfirmTeamPayload` decoders bound
 * what they read. Page count, level cap and Pokémon count stay in range, and a team list keeps at
 * most 6 ids.
 */
package com.ixtador.duelrules

import com.ixtador.duelrules.net.CancelDuelPayload
import com.ixtador.duelrules.net.ConfirmTeamPayload
import com.ixtador.duelrules.net.DuelStatusPayload
import com.ixtador.duelrules.net.OpenNpcRulesEditorPayload
import com.ixtador.duelrules.net.OpenRulesScreenPayload
import com.ixtador.duelrules.net.OpenTeamSelectPayload
import com.ixtador.duelrules.net.ProposeRulesPayload
import com.ixtador.duelrules.net.RespondRulesPayload
import com.ixtador.duelrules.net.ReviewRulesPayload
import com.ixtador.duelrules.net.SaveNpcRulesPayload
import io.netty.buffer.Unpooled
import java.util.UUID
import kotlin.test.Test
import kotlin.test.assertEquals
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_5455
import net.minecraft.class_8710

class PayloadCodecTest {
    /**
     * Payload types must be registered before `PayloadTypeRegistry` can find their codecs.
     */
    init { PayloadTypes.ready() }

    private val id = UUID.randomUUID()
    /**
     * Every positional field differs from its default. The repeated linked ban checks that the
     * list keeps duplicates and order through the codec.
     */
    private val rules = DuelRules(50, false, true, 3, true, "ou", setOf("species", "mega"), setOf("cobblemon:calyrex#shadow"),
        setOf("shadowtag"), setOf("batonpass"), setOf("cobblemon:kings_rock"), setOf("cobblemon:timid"),
        listOf("team|species:cobblemon:mew AND NOT move:protect", "team|species:cobblemon:mew AND NOT move:protect"), setOf("move"))
    /**
     * Two pages, one full and one default.
     */
    private val setup = DuelSetup(true, listOf(rules, DuelRules()))
    /**
     * Includes an aspect and a true final flag, so both fields are covered by the round trip.
     */
    private val preview = PokemonPreview(UUID.randomUUID(), class_2960.method_60655("cobblemon", "calyrex"), setOf("shadow"), 80, true)

    /**
     * Encodes the payload with the codec registered for its type, decodes it again and compares
     * with data-class equality.
     */
    private fun roundTrip(registry: PayloadTypeRegistry<net.minecraft.class_9129>, payload: class_8710) =
        assertEquals(payload, PayloadTypeRegistry.transmit(registry, payload, object : class_5455 {}))

    @Test
    fun `every payload comes back equal through its registered codec`() {
        val c2s = PayloadTypeRegistry.playC2S()
        roundTrip(c2s, ProposeRulesPayload(id, setup))
        roundTrip(c2s, RespondRulesPayload(id, true))
        roundTrip(c2s, ConfirmTeamPayload(id, listOf(UUID.randomUUID(), UUID.randomUUID())))
        roundTrip(c2s, CancelDuelPayload(id))
        roundTrip(c2s, SaveNpcRulesPayload(id, setup))
        val s2c = PayloadTypeRegistry.playS2C()
        roundTrip(s2c, OpenRulesScreenPayload(id, "Bob"))
        roundTrip(s2c, ReviewRulesPayload(id, "Alice", setup))
        roundTrip(s2c, OpenTeamSelectPayload(id, rules, true, "Bob", listOf(preview), listOf(preview, preview), 5))
        roundTrip(s2c, OpenNpcRulesEditorPayload(id, "Trainer", setup))
        roundTrip(s2c, DuelStatusPayload(id, 4, "rejected"))
    }

    @Test
    fun `decoders clamp the counts and values read from the wire`() {
        val buf = class_2540(Unpooled.buffer())
        // A hand-written setup with a false flag and a page count of 9, followed by only 4 encoded
        // pages.
        buf.method_52964(false).method_10804(9)
        repeat(4) { DuelRules(levelCap = 300, maxPokemon = 9).encode(buf) }
        val setup = DuelSetup.decode(buf)
        // The count of 9 is cut down to the 4 pages that follow.
        assertEquals(4, setup.pages.size)
        // A cap of 300 is read as 255, and 9 Pokémon as 6.
        assertEquals(255, setup.pages[0].levelCap)
        assertEquals(6, setup.pages[0].maxPokemon)

        val none = class_2540(Unpooled.buffer())
        // A page count of 0 still yields one page.
        none.method_52964(true).method_10804(0)
        DuelRules(maxPokemon = 0).encode(none)
        // A `maxPokemon` of 0 is raised to 1.
        assertEquals(listOf(DuelRules(maxPokemon = 1)), DuelSetup.decode(none).pages)

        // Eight ids are encoded, but only the first 6 come back, in order.
        val team = ConfirmTeamPayload(id, List(8) { UUID.randomUUID() })
        // A registry-aware buffer with an empty registry access, enough for this codec.
        val wire = net.minecraft.class_9129(Unpooled.buffer(), object : class_5455 {})
        ConfirmTeamPayload.CODEC.encode(wire, team)
        assertEquals(team.orderedTeam.take(6), ConfirmTeamPayload.CODEC.decode(wire).orderedTeam)
    }
}
