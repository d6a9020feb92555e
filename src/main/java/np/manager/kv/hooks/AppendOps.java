/*
 * Wraps single JDK calls for reflection reads, regex compiling and StringBuffer appends. It also
 * holds the shared map slot, which HookInstaller.setup() fills and currentMap() returns.
 */
package np.manager.kv.hooks;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

public class AppendOps {

    // The table that HookInstaller.setup() builds; StringDecoder.encodeTable reads it.
    static Object map;

    public static void nop() {
    }

    public static void flush() {
    }

    public static void reset() {
    }

    public static Class classOf(Object value) {
        return value.getClass();
    }

    public static Class componentType(Class type) {
        return type.getComponentType();
    }

    public static Object fieldGet(Field field, Object target) throws IllegalAccessException {
        // A static field ignores target, while an instance field needs target to be an object of
        // the declaring class.
        return field.get(target);
    }

    public static void report(NoSuchMethodException e) {
        e.printStackTrace();
    }

    public static Pattern compilePattern(String regex) {
        return Pattern.compile(regex);
    }

    public static StringBuffer append(StringBuffer buffer, String text) {
        return buffer.append(text);
    }

    public static Object currentMap() {
        return map;
    }
}
