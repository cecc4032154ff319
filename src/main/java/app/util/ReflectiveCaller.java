/*
 * Lets code call a method it cannot name at compile time, private and inherited ones included, on
 * a single target object.
 */
package app.util;

import java.lang.reflect.Method;

/**
 * Calls a method of the target by name, looking through its class and superclasses for a method
 * of that name and argument count. Any failure gives null.
 */
public class ReflectiveCaller {
    private final Object target;

    public ReflectiveCaller(Object target) {
        this.target = target;
    }

    public Object invoke(String name, Object... args) {
        // The runtime class is searched before its superclasses, and getDeclaredMethods has no
        // fixed order, so among overloads with the same number of arguments the one tried is not
        // fixed.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    try {
                        m.setAccessible(true);
                        // A void method also returns null here, so null alone does not mean the
                        // call failed.
                        return m.invoke(target, args);
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }
}
