package np.manager.reflect;

import java.lang.reflect.Field;

import np.manager.kv.hooks.CharAccess;

public class FieldFinder {

    // Returns null, with the stack trace logged, when the class declares no such field.
    public static Field find(Class type, String name) {
        try {
            return CharAccess.findDeclaredField(type, name);
        } catch (NoSuchFieldException e) {
            ClassHelper.logNoSuchField(e);
            return null;
        }
    }
}
