package com.ellenia.direto.presenters

/**
 * Retry of a failed loyalty load.
 */
internal class LoadLoyaltyRetryRunnable(private val action: ShowLoyaltyErrorAction) : Runnable {
    override fun run() {
        // Runs the same load again, through the error action's loader.
        action.loader.invoke()
    }
}
