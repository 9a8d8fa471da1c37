/*
 * Posted after the hidden-form writes, it clears the flag so hidden-form edits reach the card
 * fields again.
 */
package com.ellenia.direto.fragments

class UpdateWithCardDetailsRunnable(private val fragment: CardDetailsFragment) : Runnable {
    override fun run() {
        fragment.phonyFormUpdating = false
    }
}
