package com.ellenia.direto.decorators

import android.content.Context
import android.support.v7.widget.DividerItemDecoration

/**
 * The list divider the app's vertical lists use: the theme's divider between rows.
 */
class DefaultDividerItemDecoration(context: Context) : DividerItemDecoration(context, VERTICAL)
