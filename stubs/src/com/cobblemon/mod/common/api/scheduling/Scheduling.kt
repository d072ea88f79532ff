// Stand-in for Cobblemon 1.6's server task scheduling: a task runs after the given seconds of server ticks
// (20 a second); the server ticks the tracker.
package com.cobblemon.mod.common.api.scheduling

import kotlin.math.roundToInt

fun afterOnServer(seconds: Float, action: () -> Unit) {
    ServerTaskTracker.after((seconds * 20).roundToInt(), action)
}

object ServerTaskTracker {
    private class Task(var ticksLeft: Int, val action: () -> Unit)

    private val tasks = mutableListOf<Task>()

    fun after(ticks: Int, action: () -> Unit) {
        tasks += Task(ticks, action)
    }

    /** One server tick: runs the tasks that are due. */
    fun tick() {
        val due = tasks.filter { --it.ticksLeft <= 0 }
        tasks.removeAll(due)
        due.forEach { it.action() }
    }
}
