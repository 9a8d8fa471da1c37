// Build-only shim: stands in for utils/CachedLiveData, which no file in the tree declares yet and
// which belongs with the utils work. It holds only what modules/DatabaseModule calls (the
// constructor; it is a LiveData that follows its source), and is dropped as soon as the real file
// joins build/sources.txt.
package com.ellenia.direto.utils

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MediatorLiveData

class CachedLiveData<T>(source: LiveData<T>) : MediatorLiveData<T>() {

    init {
        addSource(source) { value = it }
    }
}
