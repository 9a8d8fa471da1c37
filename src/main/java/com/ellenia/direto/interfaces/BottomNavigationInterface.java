/*
 * Contract for showing or hiding a bottom navigation bar and for selecting one of its tabs.
 */
package com.ellenia.direto.interfaces;

public interface BottomNavigationInterface {
    public void setVisible(boolean visible);

    public void selectTab(int tab);
}
