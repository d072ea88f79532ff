/*
 * Tests `LinkedBan`'s token grammar and evaluator on space-split expressions. `isValid` accepts
 * only well-formed token lists. `evaluate` resolves each atom through the given lookup, with
 * precedence NOT, AND, XOR, then OR.
 */
package com.ixtador.duelrules

import kotlin.test.Test
import kotlin.test.assertEquals

class LinkedBanTest {
    /**
     * Splits on single spaces and drops empty pieces, so extra spaces and the empty string give
     * fewer or no tokens.
     */
    private fun t(expr: String) = expr.split(' ').filter { it.isNotEmpty() }

    @Test
    fun `only well-formed expressions are valid`() {
        val valid = listOf("a:1", "NOT NOT a:1", "( a:1 OR b:2 ) AND NOT c:3", "a:1 XOR ( b:2 )")
        // Two atoms with no operator between them are invalid, and so is a `NOT` placed between
        // two atoms.
        val invalid = listOf("", "a:1 AND", "AND a:1", "NOT", "( )", "a:1 b:2", "( a:1", "a:1 )", "bare", "a:1 NOT b:2")
        assertEquals(valid.map { true } + invalid.map { false }, (valid + invalid).map { LinkedBan.isValid(t(it)) })
    }

    @Test
    fun `evaluation binds NOT over AND over XOR over OR, left to right, and parentheses first`() {
        // Atoms not in this map resolve to true through the `?: true` fallback in the lookup.
        val truth = mapOf("t:1" to true, "t:2" to true, "f:1" to false, "f:2" to false)
        val cases = mapOf(
            "t:1 OR f:1 AND f:2" to true,      // AND before OR
            "NOT f:1 AND f:2" to false,        // NOT takes only its factor
            "t:1 OR t:2 XOR t:1" to true,      // XOR before OR
            "t:1 XOR t:2 AND f:1" to true,     // AND before XOR
            "( t:1 OR f:1 ) AND f:2" to false,
            "NOT ( f:1 OR f:2 )" to true,
            "t:1 XOR t:2 XOR t:1" to true,
            "a:1 AND" to false,
        )
        // Example: `t:1 XOR t:2 AND f:1` evaluates `t:2 AND f:1` first, giving false, and `t:1 XOR
        // false` is true.
        assertEquals(cases, cases.mapValues { LinkedBan.evaluate(t(it.key)) { a -> truth[a] ?: true } })
    }
}
