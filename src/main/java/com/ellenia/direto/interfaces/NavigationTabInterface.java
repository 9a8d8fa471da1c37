package com.ellenia.direto.interfaces;

/**
 * A fragment shown as a bottom navigation tab. Each tab overrides only the events it reacts to.
 */
public interface NavigationTabInterface {
    public default void onTabSelected() {
    }

    /**
     * Runs when the tab already shown is tapped again.
     */
    public default void onTabReselected() {
    }
}
