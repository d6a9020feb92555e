package np.manager.kv.hooks;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Wraps single JDK calls for building and reading arrays, looking up declared methods and making
 * them accessible, setting fields, and building text. rethrow lets code rethrow a
 * ClassNotFoundException without declaring it.
 */
public class ErrorUtil {

    public static void pause() {
    }

    public static void clear() {
    }

    public static void tick() {
    }

    public static Object newArray(Class componentType, int length) {
        // A primitive component type such as int.class gives a primitive array, and a negative
        // length throws NegativeArraySizeException.
        return Array.newInstance(componentType, length);
    }

    public static Object arrayGet(Object array, int index) {
        // Elements of a primitive array come back boxed, for example an int element as an Integer.
        return Array.get(array, index);
    }

    public static Method getDeclaredMethod(Class type, String name, Class[] paramTypes) throws NoSuchMethodException {
        // Finds private methods too, but only those the class itself declares. Calling them
        // normally needs setAccessible(method, true) first.
        return type.getDeclaredMethod(name, paramTypes);
    }

    public static void setAccessible(Method method, boolean accessible) {
        method.setAccessible(accessible);
    }

    public static void fieldSet(Field field, Object target, Object value) throws IllegalAccessException {
        // For a primitive field the value is unboxed, so passing null there throws
        // IllegalArgumentException.
        field.set(target, value);
    }

    public static int lengthOf(String text) {
        return text.length();
    }

    public static Character box(char c) {
        // Autoboxing goes through Character.valueOf, which returns a cached object for chars 0 to
        // 127.
        return c;
    }

    public static StringBuilder append(StringBuilder builder, String text) {
        return builder.append(text);
    }

    public static void reportTarget(InvocationTargetException e) {
        e.printStackTrace();
    }

    /**
     * Throws e on unchanged. T is inferred as RuntimeException at the call site, so the caller
     * (a static initializer among them) need not declare the checked exception.
     */
    public static <T extends Throwable> void rethrow(ClassNotFoundException e) throws T {
        throw (T) e;
    }
}
