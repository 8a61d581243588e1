/*
 * Every public logging method funnels into dispatch with a priority from android.util.Log: DEBUG
 * for log and debug, INFO for info and logMessage, ERROR for the error family. plant only ever
 * adds a tree. The tree list is a CopyOnWriteArrayList, so a tree planted while another thread
 * logs does not disturb a dispatch that is already iterating.
 */
package com.galraro.common

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's log facade: messages go to every planted [Tree]; with none planted (a release build)
 * nothing is logged.
 */
object Logger {

    /** A log destination. */
    abstract class Tree {
        /**
         * message is null when an error's Throwable has none; t is null for every plain-text call.
         */
        abstract fun log(priority: Int, message: String?, t: Throwable?)
    }

    /** Writes to logcat under the calling class's name. */
    open class DebugTree : Tree() {
        override fun log(priority: Int, message: String?, t: Throwable?) {
            // A null part is dropped, so an error with no message logs only its stack trace.
            val text = listOfNotNull(message, t?.let { Log.getStackTraceString(it) }).joinToString("\n")
            Log.println(priority, callerTag(), text)
        }

        /**
         * Takes the first stack frame outside DebugTree and Logger, keeping the simple name before
         * any '$' and at most 23 characters, e.g. com.x.PlayerActivity$onCreate$1 gives
         * PlayerActivity; "Logger" if no frame qualifies.
         */
        private fun callerTag(): String =
                Throwable().stackTrace.firstOrNull { it.className != DebugTree::class.java.name && !it.className.startsWith(Logger::class.java.name) }
                        ?.className?.substringAfterLast('.')?.substringBefore('$')?.take(23) ?: "Logger"
    }

    private val trees = CopyOnWriteArrayList<Tree>()

    fun plant(tree: Tree) {
        trees.add(tree)
    }

    private fun dispatch(priority: Int, message: String?, t: Throwable?) = trees.forEach { it.log(priority, message, t) }

    fun log(message: String) = dispatch(Log.DEBUG, message, null)

    fun debug(message: String) = dispatch(Log.DEBUG, message, null)

    fun info(message: String) = dispatch(Log.INFO, message, null)

    fun logMessage(message: String) = dispatch(Log.INFO, message, null)

    fun error(message: String) = dispatch(Log.ERROR, message, null)

    fun error(t: Throwable) = dispatch(Log.ERROR, t.message, t)

    fun logError(t: Throwable) = dispatch(Log.ERROR, t.message, t)

    fun logException(t: Throwable) = dispatch(Log.ERROR, t.message, t)
}
