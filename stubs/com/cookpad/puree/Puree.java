// Stands in for Puree (com.cookpad.puree, a log buffering library), which is not served here: it
// holds only the members the app calls. No logger is ever set up, so flushing always finds Puree
// not initialized, as the real library reports before its initialize().
package com.cookpad.puree;

public class Puree {

    public static class NotInitializedException extends IllegalStateException {
        public NotInitializedException() {
            super("Please initialize Puree with Puree.initialize(puree)!");
        }
    }

    public static void flush() {
        throw new NotInitializedException();
    }
}
