/*
 * Carries a session UUID, the challenger's name and a DuelSetup for review as one network payload.
 * write emits them in that order, and the codec's reader reads a UUID, a string and a setup in the
 * same sequence to rebuild it.
 */
package com.ixtador.duelrules.net

import com.ixtador.duelrules.DuelSetup
import java.util.UUID
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

/** Rules proposed by a challenger, sent for review. */
data class ReviewRulesPayload(
    val sessionId: UUID,
    val challengerName: String,
    val setup: DuelSetup,
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<ReviewRulesPayload> = TYPE

    fun write(buf: class_9129) {
        buf.method_10797(sessionId)
        buf.method_10814(challengerName)
        // The setup is written last because its decoder runs only after the name string has been
        // read back.
        setup.encode(buf)
    }

    companion object {
        val TYPE: class_8710.class_9154<ReviewRulesPayload> =
            class_8710.class_9154(DuelNetworking.id("review_rules"))

        val CODEC: class_9139<class_9129, ReviewRulesPayload> = class_9139.method_56437(
            { buf: class_9129, payload: ReviewRulesPayload -> payload.write(buf) },
            { buf: class_9129 ->
                ReviewRulesPayload(buf.method_10790(), buf.method_19772(), DuelSetup.decode(buf))
            }
        )
    }
}
