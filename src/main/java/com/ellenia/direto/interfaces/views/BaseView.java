package com.ellenia.direto.interfaces.views;

/**
 * The screen a presenter talks to. Each screen overrides only the calls it shows something for;
 * the others do nothing.
 */
public interface BaseView {
    public default void showLoading() {
    }

    public default void hideLoading() {
    }

    public default void showMessage(String message) {
    }

    /**
     * A screen that does not override showError or showMessage drops the text silently.
     */
    public default void showError(String error) {
    }

    public default void showSnackbar(String text) {
    }

    public default void showCartLoading() {
    }

    public default void hideCartLoading() {
    }
}
