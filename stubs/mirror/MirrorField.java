// Stand-in for the reflection mirror library that the system-service hooks read hidden framework
// fields through (no registry serves it): one declared field of a framework class, made accessible;
// a static field takes a null receiver.
package mirror;

import java.lang.reflect.Field;

public final class MirrorField {
    private final Field field;

    public MirrorField(String className, String fieldName) {
        Field found = null;
        try {
            found = Class.forName(className).getDeclaredField(fieldName);
            found.setAccessible(true);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // A framework without this field: reads give null, writes do nothing
        }
        field = found;
    }

    public Object get(Object receiver) {
        if (field == null) {
            return null;
        }
        try {
            return field.get(receiver);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    public void set(Object receiver, Object value) {
        if (field == null) {
            return;
        }
        try {
            field.set(receiver, value);
        } catch (IllegalAccessException e) {
            // Not writable on this framework: left as it is
        }
    }
}
