package com.ellenia.direto.extensions

import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.utils.BackgroundExecutor

/**
 * Runs the block on the io scheduler and hands its result to the callback on the main thread;
 * BackgroundExecutor does the work, and a null callback drops the result.
 */
fun <T> (() -> T).executeInBackground(callback: ((T) -> Unit)?) {
    // Each call makes a new BackgroundExecutor.
    BackgroundExecutor().executeInBackground(this, callback)
}

/** Same as executeInBackground, with the block as the first argument. */
fun <T> executeOnBackground(block: () -> T, callback: ((T) -> Unit)? = null) {
    block.executeInBackground(callback)
}

/** Same as executeInBackground, for a block with no result to hand back. */
fun runInBackground(block: () -> Unit) {
    // A null callback: nothing is handed back to the main thread.
    block.executeInBackground(null)
}

/**
 * Runs the block in one transaction of the app's database, off the main thread; the callback
 * follows on the main thread once the transaction is done.
 */
fun runInTransaction(block: () -> Unit) {
    runInTransaction(block, null)
}

/**
 * The transaction runs inside the background block, so the callback follows only after it has
 * finished. The Unit result is adapted to the no-argument callback, and a null callback stays
 * null.
 */
fun runInTransaction(block: () -> Unit, callback: (() -> Unit)?) {
    ({ DeliveryApplication.instance.database.runInTransaction(Runnable { block() }) })
        .executeInBackground(callback?.let { { _: Unit -> it() } })
}
