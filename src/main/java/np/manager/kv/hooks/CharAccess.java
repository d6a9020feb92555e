/*
 * Wraps single JDK calls for finding fields and public methods, creating objects, reading strings
 * and buffers, and printing caught exceptions. Checked exceptions from the lookups and from
 * creation pass straight to the caller. FieldFinder turns the field lookup's NoSuchFieldException
 * into a logged null.
 */
package np.manager.kv.hooks;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CharAccess {

    public static void idle() {
    }

    public static void tick() {
    }

    public static void touch() {
    }

    /**
     * Sees only fields declared by this exact class, of any access level, and not fields inherited
     * from superclasses.
     */
    public static Field findDeclaredField(Class type, String name) throws NoSuchFieldException {
        return type.getDeclaredField(name);
    }

    // Public methods only, own or inherited, so the callers can invoke them without setAccessible.
    public static Method findMethod(Class type, String name, Class[] paramTypes) throws NoSuchMethodException {
        return type.getMethod(name, paramTypes);
    }

    public static Object newInstance(Class type) throws InstantiationException, IllegalAccessException {
        // Class.newInstance calls the no-argument constructor and fails with
        // InstantiationException for an abstract class or an interface.
        return type.newInstance();
    }

    public static int indexOf(String text, char c) {
        // Gives -1 when c does not occur in text.
        return text.indexOf(c);
    }

    public static char charAt(String text, int index) {
        return text.charAt(index);
    }

    public static String asString(Object value) {
        // A null value passes through as null, and any other non-String value throws
        // ClassCastException.
        return (String) value;
    }

    public static String text(StringBuffer buffer) {
        return buffer.toString();
    }

    public static boolean endsWith(String name, String suffix) {
        return name.endsWith(suffix);
    }

    public static void logError(SecurityException e) {
        e.printStackTrace();
    }

    public static void logArgument(IllegalArgumentException e) {
        e.printStackTrace();
    }

    public static void logInstantiation(InstantiationException e) {
        e.printStackTrace();
    }
}
