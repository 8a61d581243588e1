/*
 * Suspend wrapper that runs the given callback once, directly, and returns.
 */
package com.galraro.presentation.contents.view

private suspend fun shelfLoadCoroutine(onLoaded: () -> Unit)
{
    onLoaded()
}
