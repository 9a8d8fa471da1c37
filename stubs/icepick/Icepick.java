// Stand-in for Icepick (frankiesardo/icepick, not served). Like the library, it finds the
// generated `<class>$$Icepick` injector of the target, or of its nearest superclass that has one,
// and lets it save or restore the @State fields.
package icepick;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class Icepick {

    private static final Map<Class<?>, Injector.Object<?>> INJECTORS = new LinkedHashMap<>();

    public static <T> void saveInstanceState(T target, Bundle state) {
        Injector.Object<T> injector = getInjector(target.getClass());
        injector.save(target, state);
    }

    public static <T> void restoreInstanceState(T target, Bundle state) {
        Injector.Object<T> injector = getInjector(target.getClass());
        injector.restore(target, state);
    }

    @SuppressWarnings("unchecked")
    private static synchronized <T> Injector.Object<T> getInjector(Class<?> cls) {
        Injector.Object<?> injector = INJECTORS.get(cls);
        if (injector == null) {
            String name = cls.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) {
                injector = new Injector.Object<>();
            } else {
                try {
                    injector = (Injector.Object<?>) Class.forName(name + "$$Icepick").newInstance();
                } catch (ClassNotFoundException e) {
                    injector = getInjector(cls.getSuperclass());
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Unable to create the injector of " + name, e);
                }
            }
            INJECTORS.put(cls, injector);
        }
        return (Injector.Object<T>) injector;
    }
}
