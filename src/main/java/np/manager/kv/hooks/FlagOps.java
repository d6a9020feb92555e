/*
 * Toggles the shared static ReflectionHelper.flag and compares two references by identity.
 */
package np.manager.kv.hooks;

import np.manager.reflect.ReflectionHelper;

public class FlagOps {

    public static void check() {
    }

    public static void mark() {
    }

    public static void flip() {
        ReflectionHelper.flag = !ReflectionHelper.flag;
    }

    /**
     * Checks identity only, so two equal but distinct strings give false.
     */
    public static boolean same(Object first, Object second) {
        return first == second;
    }
}
