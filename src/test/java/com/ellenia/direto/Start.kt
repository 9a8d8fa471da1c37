package com.ellenia.direto

import com.ellenia.direto.stubs.server.DeliveryServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start command (README): the server stand-in on localhost, then the app under Robolectric;
 * prints what the screen shows. Not part of the test run: `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun start() {
        val server = DeliveryServer().start()
        try {
            val run = AppRun(server)
            val activity = run.start()
            println("== ${activity.javaClass.simpleName}")
            run.texts(activity).forEach { println(it) }
        } finally {
            // Shut down even when the start throws, so the server does not keep running.
            server.shutdown()
        }
    }
}
