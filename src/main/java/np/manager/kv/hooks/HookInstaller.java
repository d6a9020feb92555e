/*
 * Loads classes by name, forwards method calls to ReflectionHelper.callMethod and prints caught
 * exceptions. setup() must run before AppendOps.currentMap() returns a table.
 */
package np.manager.kv.hooks;

import np.manager.reflect.ReflectionHelper;
import np.manager.reflect.StringDecoder;

public class HookInstaller {

    public static void install() {
    }

    public static void tick() {
    }

    public static Class forName(String className) throws ClassNotFoundException {
        // The one-argument Class.forName runs the class's static initializer and uses the loader
        // that defined HookInstaller.
        return Class.forName(className);
    }

    public static Object invokeWithTypes(Class type, Object target, String name, Object[] args, Class[] paramTypes) {
        // Puts paramTypes last, the order callMethod expects, where the array fills its trailing
        // varargs.
        return ReflectionHelper.callMethod(type, target, name, args, paramTypes);
    }

    public static void logClassNotFound(ClassNotFoundException e) {
        e.printStackTrace();
    }

    // Builds the table that StringDecoder.encodeTable reads through AppendOps.currentMap().
    public static void setup() {
        AppendOps.map = StringDecoder.buildTable();
    }
}
