package com.ixtador.duelrules

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Files
import java.nio.file.Path
import kotlin.test.assertTrue

/** The mod's payload types, registered once per JVM for the tests that call its classes directly. */
object PayloadTypes {
    init { com.ixtador.duelrules.net.DuelNetworking.registerTypes() }

    fun ready() = Unit
}

/** Runs the stand-in host (the README's start) on [script] in a fresh woven class loader; returns what it printed. */
fun play(script: String, vararg args: String, runDir: Path = Files.createTempDirectory("duelrules")): String {
    val bytes = ByteArrayOutputStream()
    PrintStream(bytes, true, Charsets.UTF_8).use {
        host.Main.run(arrayOf("--run-dir", runDir.toString(), *args), script.trimIndent().byteInputStream(), it)
    }
    return bytes.toString(Charsets.UTF_8)
}

/** The lines printed for the script line [line] (its n-th occurrence), up to the next script line. */
fun String.after(line: String, n: Int = 1): String {
    var at = -1
    repeat(n) { at = indexOf("> $line\n", at + 1); assertTrue(at >= 0, "no script line \"$line\" in:\n$this") }
    val start = at + line.length + 3
    if (startsWith("> ", start)) return ""
    return substring(start, indexOf("\n> ", start).let { if (it < 0) length else it + 1 })
}

fun assertHas(text: String, vararg parts: String) = parts.forEach { assertTrue(text.contains(it), "\"$it\" not in:\n$text") }

fun assertHasNot(text: String, vararg parts: String) = parts.forEach { assertTrue(!text.contains(it), "\"$it\" in:\n$text") }
