/*
 * Passes a tap on the spanned text to a callback that takes no arguments, so callers never handle
 * the clicked View.
 */
package com.ellenia.direto.utils;

import android.support.annotation.NonNull;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable stretch of text that reports taps to its listener.
 */
public class ClickSpan extends ClickableSpan {

    public interface OnClickListener {
        void onClick();
    }

    private final OnClickListener listener;

    public ClickSpan(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // The constructor accepts null, and taps then do nothing.
        if (listener != null) {
            listener.onClick();
        }
    }
}
