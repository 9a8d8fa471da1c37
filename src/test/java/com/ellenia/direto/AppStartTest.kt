package com.ellenia.direto

import com.ellenia.direto.stubs.server.DeliveryServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start: MainActivity loads the brand from the server and shows its stores to choose from. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private val server = DeliveryServer().start()

    @After
    fun stop() = server.shutdown()

    @Test
    fun firstScreenListsTheBrandsStores() {
        val run = AppRun(server)
        val texts = run.texts(run.start())
        // The message is the whole text list, so a failure shows what the screen held.
        assertTrue(texts.toString(), "Toshiro Sushi Centro" in texts)
        assertTrue(texts.toString(), "Use my location" in texts)
    }
}
