package com.ixtador.duelrules

/**
 * Boolean expressions over ban atoms (`category:id`, e.g. `species:<id>`), combined with AND / OR / XOR,
 * a prefix `NOT` and parentheses. Precedence from lowest to highest: OR, XOR, AND, NOT.
 * Provides tokenizing of the serialized form, validation, conversion to RPN and evaluation.
 */
object LinkedBan {
    const val AND = "AND"; const val OR = "OR"; const val XOR = "XOR"; const val NOT = "NOT"
    const val LP = "("; const val RP = ")"

    fun isOperator(t: String) = t == AND || t == OR || t == XOR || t == NOT
    /**
     * A token needs a ':' to be an atom, so toRpn drops a bare word and isValid rejects it.
     */
    fun isAtom(t: String) = t !in setOf(AND, OR, XOR, NOT, LP, RP) && ':' in t

    /** The part of [atom] before ':', e.g. atomCategory("species:lax") == "species". */
    fun atomCategory(atom: String): String = atom.substringBefore(':')
    fun atomId(atom: String): String = atom.substringAfter(':')

    private fun prec(op: String): Int = when (op) { OR -> 0; XOR -> 1; AND -> 2; NOT -> 3; else -> -1 }

    /** infix tokens → RPN (Shunting-Yard); returns null if unbalanced parens. */
    fun toRpn(tokens: List<String>): List<String>? {
        val out = mutableListOf<String>(); val ops = ArrayDeque<String>()
        for (t in tokens) when {
            isAtom(t) -> out.add(t)
            // Prefix NOT is pushed without popping because its operand has not arrived yet.
            t == NOT -> ops.addLast(t)
            isOperator(t) -> {
                // Using >= makes binary operators left-associative, e.g. "A OR B OR C" gives A B
                // OR C OR. A pending NOT pops first, so it binds only its factor.
                while (ops.isNotEmpty() && ops.last() != LP && prec(ops.last()) >= prec(t)) out.add(ops.removeLast())
                ops.addLast(t)
            }
            t == LP -> ops.addLast(t)
            t == RP -> {
                while (ops.isNotEmpty() && ops.last() != LP) out.add(ops.removeLast())
                // A ')' with no matching '(' makes the expression malformed.
                if (ops.isEmpty()) return null else ops.removeLast()   // pop the "("
            }
        }
        // A '(' still on the stack was never closed.
        while (ops.isNotEmpty()) { val o = ops.removeLast(); if (o == LP) return null; out.add(o) }
        return out
    }

    /** A well-formed booleish grammar: expr := term (binop term)*, term := NOT* factor, factor := atom | "(" expr ")".
     *  Rejects trailing operators ("A AND"), dangling NOT ("NOT"), leading operators ("AND A"), empty parens. */
    fun isValid(tokens: List<String>): Boolean {
        if (tokens.isEmpty()) return false
        // A one-element array lets the nested parse functions share and advance one cursor.
        val pos = intArrayOf(0)
        // Every token must be consumed, so "A B" fails after parsing A.
        return parseExpr(tokens, pos) && pos[0] == tokens.size
    }

    private fun parseExpr(t: List<String>, pos: IntArray): Boolean {
        if (!parseTerm(t, pos)) return false
        while (pos[0] < t.size && (t[pos[0]] == AND || t[pos[0]] == OR || t[pos[0]] == XOR)) {
            pos[0]++
            if (!parseTerm(t, pos)) return false
        }
        return true
    }

    private fun parseTerm(t: List<String>, pos: IntArray): Boolean {
        while (pos[0] < t.size && t[pos[0]] == NOT) pos[0]++   // any number of leading NOTs
        return parseFactor(t, pos)
    }

    private fun parseFactor(t: List<String>, pos: IntArray): Boolean {
        val tok = t.getOrNull(pos[0]) ?: return false
        return when {
            // "( )" fails here because the inner parseExpr finds no factor.
            tok == LP -> { pos[0]++; if (!parseExpr(t, pos)) return false; if (pos[0] < t.size && t[pos[0]] == RP) { pos[0]++; true } else false }
            isAtom(tok) -> { pos[0]++; true }
            else -> false
        }
    }

    /** Evaluate the expression, with [pred] deciding each atom. Malformed or empty expressions give false. */
    fun evaluate(tokens: List<String>, pred: (String) -> Boolean): Boolean {
        val rpn = toRpn(tokens) ?: return false
        val st = ArrayDeque<Boolean>()
        for (t in rpn) when {
            isAtom(t) -> st.addLast(pred(t))
            t == NOT -> { if (st.isEmpty()) return false; st.addLast(!st.removeLast()) }
            isOperator(t) -> {
                // Too few operands, e.g. from "A AND", give false instead of throwing.
                if (st.size < 2) return false; val b = st.removeLast(); val a = st.removeLast()
                st.addLast(when (t) { AND -> a && b; OR -> a || b; else -> a != b })   // XOR
            }
        }
        // Leftover values, e.g. from "A B", also give false.
        return st.size == 1 && st.last()
    }

    /** Serialize a token list to one string: "team|t1 t2 …" or "mon|t1 t2 …". */
    fun serialize(team: Boolean, tokens: List<String>): String =
        if (team) "team|" + tokens.joinToString(" ") else "mon|" + tokens.joinToString(" ")

    fun isTeam(serialized: String): Boolean = serialized.startsWith("team|")

    /** The non-empty space-separated tokens after the first '|' of a serialized spec. */
    fun tokensOf(serialized: String): List<String> {
        // Without a '|', the whole string is the body.
        val body = serialized.substringAfter('|')
        // Runs of spaces produce empty pieces, which are dropped.
        return body.split(' ').filter { it.isNotEmpty() }
    }
}
