/*
 * Wraps single JDK calls for array length and stores, Integer unboxing, character search and
 * stack-trace printing.
 */
package np.manager.reflect;

import java.lang.reflect.Array;

public class ModifierUtil {

    public static int lengthOf(Object array) {
        // Throws IllegalArgumentException when the argument is not an array.
        return Array.getLength(array);
    }

    public static void arraySet(Object array, int index, Object value) {
        Array.set(array, index, value);
    }

    public static int unboxInt(Object value) {
        // A null value throws NullPointerException, and a non-Integer value throws
        // ClassCastException.
        return (Integer) value;
    }

    public static int lastIndexOf(String text, int ch) {
        // Gives -1 when ch does not occur.
        return text.lastIndexOf(ch);
    }

    public static void logIllegalAccess(IllegalAccessException e) {
        e.printStackTrace();
    }

    public static void logThrowable(Exception e) {
        e.printStackTrace();
    }
}
