package com.ellenia.direto.interfaces;

/**
 * Something that can stop reacting for a while and start again.
 */
public interface Pausable {
    public void pause();

    public void resume();
}
