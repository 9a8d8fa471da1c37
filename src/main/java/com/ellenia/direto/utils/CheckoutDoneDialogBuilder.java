/*
 * Declares a holder for one mutable Dialog reference and an empty Companion singleton.
 */
package com.ellenia.direto.utils;

import android.app.Dialog;

public final class CheckoutDoneDialogBuilder {
    public static final Companion Companion = new Companion();

    public static final class DialogHolder {
        public Dialog dialog;
    }

    public static final class Companion {
        private Companion() { }

    }
}
