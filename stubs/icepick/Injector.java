// Stand-in for Icepick (frankiesardo/icepick, not served): the base of the generated `$$Icepick`
// classes and the helper they read and write the Bundle with.
package icepick;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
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
            // The bundlers are ignored here; the real helper uses them for fields of custom types.
            this.baseKey = baseKey;
        }

        public long getLong(Bundle state, String key) {
            return state.getLong(baseKey + key);
        }

        public void putLong(Bundle state, String key, long value) {
            state.putLong(baseKey + key, value);
        }

        public String getString(Bundle state, String key) {
            return state.getString(baseKey + key);
        }

        public void putString(Bundle state, String key, String value) {
            state.putString(baseKey + key, value);
        }

        public boolean getBoolean(Bundle state, String key) {
            return state.getBoolean(baseKey + key);
        }

        public void putBoolean(Bundle state, String key, boolean value) {
            state.putBoolean(baseKey + key, value);
        }

        /** A null value stays null: it is stored as no entry at all. */
        public Double getBoxedDouble(Bundle state, String key) {
            return state.containsKey(baseKey + key) ? state.getDouble(baseKey + key) : null;
        }

        public void putBoxedDouble(Bundle state, String key, Double value) {
            if (value != null) {
                state.putDouble(baseKey + key, value);
            }
        }

        /** A null value stays null: it is stored as no entry at all. */
        public Boolean getBoxedBoolean(Bundle state, String key) {
            return state.containsKey(baseKey + key) ? state.getBoolean(baseKey + key) : null;
        }

        public void putBoxedBoolean(Bundle state, String key, Boolean value) {
            if (value != null) {
                state.putBoolean(baseKey + key, value);
            }
        }

        @SuppressWarnings("unchecked")
        public <P extends Parcelable> P getParcelable(Bundle state, String key) {
            return (P) state.getParcelable(baseKey + key);
        }

        public void putParcelable(Bundle state, String key, Parcelable value) {
            state.putParcelable(baseKey + key, value);
        }

        @SuppressWarnings("unchecked")
        public <S extends Serializable> S getSerializable(Bundle state, String key) {
            return (S) state.getSerializable(baseKey + key);
        }

        public void putSerializable(Bundle state, String key, Serializable value) {
            state.putSerializable(baseKey + key, value);
        }
    }
}
