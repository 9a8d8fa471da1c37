// Stand-in for Icepick (frankiesardo/icepick, not served): the base of the generated `$$Icepick`
// classes and the helper they read and write the Bundle with.
package icepick;

import android.os.Bundle;

import java.util.Map;

public class Injector {

    public static class Object<T> extends Injector {

        public void restore(T target, Bundle state) {
        }

        public void save(T target, Bundle state) {
        }
    }

    /**
     * Keys are prefixed with the injector's name, so fields of a class and its superclass never
     * collide in the shared Bundle.
     */
    public static class Helper {

        private final String baseKey;

        public Helper(String baseKey, Map<String, Bundler<?>> bundlers) {
            this.baseKey = baseKey;
        }

        public long getLong(Bundle state, String key) {
            return state.getLong(baseKey + key);
        }

        public void putLong(Bundle state, String key, long value) {
            state.putLong(baseKey + key, value);
        }
    }
}
