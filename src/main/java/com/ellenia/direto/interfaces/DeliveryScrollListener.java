package com.ellenia.direto.interfaces;

/**
 * Receives the vertical scroll position of a DeliveryScrollView.
 */
public interface DeliveryScrollListener {
    public void onScroll(int y);
}
