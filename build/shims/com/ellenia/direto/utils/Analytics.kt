// Build-only shim: stands in for src/main/java/com/ellenia/direto/utils/Analytics.kt, which waits
// for a stand-in of Firebase Analytics. It holds only what modules/AppModule calls, and is dropped
// as soon as the real file joins build/sources.txt.
package com.ellenia.direto.utils

import android.content.Context

class Analytics private constructor(
        val context: Context
) {

    companion object {
        fun create(context: Context): Analytics = Analytics(context)
    }
}
