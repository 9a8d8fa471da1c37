package com.ellenia.direto.decorators

import android.content.Context
import android.support.v7.widget.DividerItemDecoration

/**
 * The app's list divider: the theme's divider line between vertical rows.
 */
class DefaultDividerItemDecoration(context: Context?) : DividerItemDecoration(context, VERTICAL)
