package com.galraro.common

/**
 * Runs code only in a debug build, or picks between a debug and a release variant. This app is
 * built as its production flavour, so [isDebug] is false unless a test or a debug start sets it.
 */
object ThreadRunner {

    @JvmStatic
    var isDebug: Boolean = false

    fun runEither(debugBlock: () -> Unit, releaseBlock: () -> Unit) = if (isDebug) debugBlock() else releaseBlock()

    fun runDebugOrRelease(debugBlock: () -> Unit, releaseBlock: () -> Unit) = runEither(debugBlock, releaseBlock)

    fun runOptional(block: () -> Unit) {
        if (isDebug) block()
    }

    fun execute(block: () -> Unit) = runOptional(block)
}
