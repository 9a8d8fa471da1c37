/*
 * Sends requests through a real OkHttp client that has a disk cache in a temporary folder, with
 * the same CacheInterceptor added as both an application and a network interceptor. The client
 * talks to a MockWebServer that serves two responses, each cacheable for 60 seconds. The test
 * counts what reaches the server and checks the headers the fresh request carried there.
 */
package com.ellenia.direto.utils

import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

/** Requests marked "fresh: 1" bypass the HTTP cache; others are served from it. */
class CacheInterceptorTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun freshRequestsSkipTheCache() {
        val interceptor = CacheInterceptor()
        val client = OkHttpClient.Builder()
                .cache(Cache(folder.newFolder(), 1024 * 1024))
                .addInterceptor(interceptor)
                .addNetworkInterceptor(interceptor)
                .build()
        // Bodies "v0" and "v1" show which server response a call got.
        repeat(2) { server.enqueue(MockResponse().setBody("v$it").addHeader("Cache-Control", "max-age=60")) }
        val url = server.url("/texts")

        fun get(fresh: Boolean): String {
            val builder = Request.Builder().url(url)
            if (fresh) builder.header("fresh", "1")
            return client.newCall(builder.build()).execute().body()!!.string()
        }

        assertEquals("v0", get(fresh = false))
        assertEquals("v0", get(fresh = false)) // from the cache
        assertEquals("v1", get(fresh = true))
        // The cached repeat never reached the server; only the first call and the fresh one did.
        assertEquals(2, server.requestCount)
        // Discards the first recorded request so the next one taken is the fresh call.
        server.takeRequest()
        val freshRequest = server.takeRequest()
        // The marker header is dropped before sending, and "no-cache" is sent in its place.
        assertNull(freshRequest.getHeader("fresh"))
        assertEquals("no-cache", freshRequest.getHeader("Cache-Control"))
    }
}
