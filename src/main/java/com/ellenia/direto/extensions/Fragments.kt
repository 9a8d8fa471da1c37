package com.ellenia.direto.extensions

import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

/**
 * The fragment's activity as an AppCompatActivity, for callers that ask for it in the getter form
 * (BasePresenterFragment's own property is appCompatActivity).
 */
fun Fragment.getAppCompatActivity(): AppCompatActivity = activity as AppCompatActivity
