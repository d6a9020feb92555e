/*
 * Reads and writes declared fields, invokes methods and creates instances through reflection,
 * given either a Class or a class name that loadClass resolves first. The public field, call and
 * instance methods catch the checked reflection exceptions they can meet and hand each to a
 * logging helper. Most then return null or false, but setFieldValue swallows some without logging.
 * invokeRaw and rethrow let any throwable escape unchanged and unchecked, so callers add
 * unreachable casted throws to make their catch clauses compile. decodeString builds strings by
 * XOR over short arrays; loadDecodedField uses it on the encoded table to choose which field to
 * read. The rest are thin casting wrappers that take Object arguments.
 */
package np.manager.reflect;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import np.manager.kv.hooks.HookInstaller;
import np.manager.kv.hooks.FlagOps;
import np.manager.kv.hooks.ErrorUtil;
import np.manager.kv.hooks.AppendOps;
import np.manager.kv.hooks.CharAccess;

import obfuse3.obfuse.StringPool;

public class ReflectionHelper {

    public static boolean flag;

    /**
     * Raw input for loadDecodedField; it only becomes a name after decodeString applies the
     * derived offset, length and key.
     */
    private static final short[] encoded = {1396, 1397, 1384, 1365, 1404, 1397, 1405, 1397, 1406, 1380, 1379};

    public ReflectionHelper() {
        AppendOps.nop();
    }

    // Builds a new array of the first array's component type holding the elements of both arrays.
    private static Object mergeArrays(Object first, Object second) {
        // The component type comes from the first array only, so the second array's elements must
        // be storable in an array of that type.
        Class componentType = AppendOps.componentType(AppendOps.classOf(first));
        int firstLength = ModifierUtil.lengthOf(first);
        int totalLength = ModifierUtil.lengthOf(second) + firstLength;
        Object merged = ErrorUtil.newArray(componentType, totalLength);
        int index = 0;
        while (true) {
            ErrorUtil.pause();
            if (index >= totalLength) {
                break;
            }
            CharAccess.idle();
            FlagOps.flip();
            // Indexes below firstLength copy straight across. Later ones shift back by
            // firstLength, so with lengths 2 and 3, merged index 4 reads second[2].
            if (index < firstLength) {
                ModifierUtil.arraySet(merged, index, ErrorUtil.arrayGet(first, index));
                HookInstaller.tick();
                marker();
            } else {
                CharAccess.idle();
                ModifierUtil.arraySet(merged, index, ErrorUtil.arrayGet(second, index - firstLength));
            }
            ++index;
            ClassHelper.beat();
            ErrorUtil.pause();
            HookInstaller.tick();
        }

        ErrorUtil.pause();
        HookInstaller.tick();
        FlagOps.flip();
        HookInstaller.tick();
        return merged;
    }

    /**
     * Offset, length and key each come from a StringPool value unboxed by toInt and XORed with a
     * fixed constant. The decoded string is the field name read from target's own class, and the
     * lookup exceptions propagate to the caller.
     */
    private static Object loadDecodedField(Object target) throws NoSuchFieldException, IllegalAccessException {
        Class type = AppendOps.classOf(target);
        int key = ReflectionHelper.toInt(StringPool.nameKey());
        int offset = ReflectionHelper.toInt(StringPool.nameOffset());
        int length = ReflectionHelper.toInt(StringPool.nameLength());
        Object value = ReflectionHelper.readField(target, type,
                ReflectionHelper.decodeString(ReflectionHelper.encoded, offset ^ 0x1ab963, length ^ 0x1aaecd, key ^ 0x1a9da1));
        FlagOps.flip();
        ReflectionHelper.marker();
        return value;
    }

    /**
     * Unlike the public getters, this propagates lookup and access failures instead of logging
     * them.
     */
    private static Object readField(Object target, Class type, String name) throws NoSuchFieldException, IllegalAccessException {
        Field field = CharAccess.findDeclaredField(type, name);
        ReflectionHelper.setAccessible(field, true);
        Object value = AppendOps.fieldGet(field, target);
        HookInstaller.tick();
        ErrorUtil.pause();
        return value;
    }

    /**
     * A null result is ambiguous: it comes back both when the field really holds null and when any
     * of the five caught exceptions occurred.
     */
    public static Object getFieldByName(String className, Object target, String name) {
        Object value = null;
        try {
            Field field = CharAccess.findDeclaredField(ReflectionHelper.loadClass(className), name);
            ReflectionHelper.setAccessible(field, true);
            value = AppendOps.fieldGet(field, target);
        } catch (SecurityException e) {
            CharAccess.logError(e);
            HookInstaller.tick();
            return value;
        } catch (NoSuchFieldException e) {
            ClassHelper.logNoSuchField(e);
            HookInstaller.tick();
            ClassHelper.beat();
            CharAccess.idle();
            return value;
        } catch (IllegalArgumentException e) {
            CharAccess.logArgument(e);
            ClassHelper.beat();
            FlagOps.flip();
            return value;
        } catch (IllegalAccessException e) {
            ModifierUtil.logIllegalAccess(e);
            HookInstaller.tick();
            FlagOps.flip();
            return value;
        } catch (ClassNotFoundException e) {
            HookInstaller.logClassNotFound(e);
            CharAccess.idle();
            AppendOps.nop();
            return value;
        }

        ReflectionHelper.marker();
        return value;
    }

    /**
     * The type is given directly, so class loading cannot fail here. A SecurityException is not
     * caught and reaches the caller. Every caught failure returns null.
     */
    public static Object getFieldValue(Class<?> type, Object target, String name) {
        Object value = null;
        try {
            Field field = CharAccess.findDeclaredField(type, name);
            ReflectionHelper.setAccessible(field, true);
            value = AppendOps.fieldGet(field, target);
        } catch (NoSuchFieldException e) {
            ClassHelper.logNoSuchField(e);
            ClassHelper.beat();
            AppendOps.nop();
            return value;
        } catch (IllegalAccessException e) {
            ModifierUtil.logIllegalAccess(e);
            ReflectionHelper.marker();
            FlagOps.flip();
            return value;
        } catch (IllegalArgumentException e) {
            CharAccess.logArgument(e);
            AppendOps.nop();
            ErrorUtil.pause();
            return value;
        }

        HookInstaller.tick();
        CharAccess.idle();
        return value;
    }

    public static Object readFieldValue(String className, Object target, String name) {
        Object value = null;
        try {
            // Only ClassNotFoundException and IllegalArgumentException are handled here. Any other
            // exception from getFieldValue propagates.
            value = ReflectionHelper.getFieldValue(ReflectionHelper.loadClass(className), target, name);
        } catch (ClassNotFoundException e) {
            HookInstaller.logClassNotFound(e);
            AppendOps.nop();
            return value;
        } catch (IllegalArgumentException e) {
            CharAccess.logArgument(e);
            AppendOps.nop();
            ErrorUtil.pause();
            return value;
        }

        FlagOps.flip();
        AppendOps.nop();
        return value;
    }

    /**
     * Uses the method declared on type with exactly these parameter types and forces it accessible
     * first. The result is also null for a void method, because Method.invoke returns null then.
     */
    public static Object callMethod(Class<?> type, Object target, String name, Object[] args, Class<?>... paramTypes) {
        Object result = null;
        try {
            // invokeRaw rethrows checked exceptions unchecked; this keeps the catch clause below legal
            if (false) {
                throw (IllegalAccessException) null;
            }
            Method method = ErrorUtil.getDeclaredMethod(type, name, paramTypes);
            ErrorUtil.setAccessible(method, true);
            result = ReflectionHelper.invokeRaw(method, target, args);
        } catch (NoSuchMethodException e) {
            AppendOps.report(e);
            AppendOps.nop();
            ReflectionHelper.marker();
            return result;
        } catch (IllegalAccessException e) {
            ModifierUtil.logIllegalAccess(e);
            FlagOps.flip();
            AppendOps.nop();
            return result;
        } catch (IllegalArgumentException e) {
            CharAccess.logArgument(e);
            return result;
        } catch (Exception e) {
            ModifierUtil.logThrowable(e);
            return result;
        }

        ClassHelper.beat();
        CharAccess.idle();
        return result;
    }

    /**
     * Null paramTypes or args are replaced by empty arrays before the call, so an explicit null
     * means no parameters. Only ClassNotFoundException is handled here; anything else from
     * invokeWithTypes propagates.
     */
    public static Object callMethodByName(String className, Object target, String name, Object[] args, Class<?>... paramTypes) {
        FlagOps.flip();
        if (paramTypes == null) {
            FlagOps.flip();
            paramTypes = new Class<?>[0];
        } else {
            AppendOps.nop();
            FlagOps.flip();
        }
        ErrorUtil.pause();
        if (args == null) {
            CharAccess.idle();
            AppendOps.nop();
            CharAccess.idle();
            args = new Object[0];
        } else {
            ClassHelper.beat();
        }

        Object result;
        try {
            result = HookInstaller.invokeWithTypes(ReflectionHelper.loadClass(className), target, name, args, paramTypes);
        } catch (ClassNotFoundException e) {
            AppendOps.nop();
            ClassHelper.beat();
            return null;
        }

        ReflectionHelper.marker();
        CharAccess.idle();
        return result;
    }

    /**
     * The argument order differs from callMethod: name comes before target, and paramTypes before
     * args. The method is looked up through CharAccess.findMethod, and setAccessible is not called
     * here. No general Exception clause exists, so a runtime exception such as
     * NullPointerException propagates.
     */
    public static Object callMethodOn(String className, String name, Object target, Class[] paramTypes, Object[] args) {
        Object result = null;
        try {
            // invokeRaw rethrows checked exceptions unchecked; these keep the catch clauses below legal
            if (false) {
                throw (IllegalAccessException) null;
            }
            if (false) {
                throw (InvocationTargetException) null;
            }
            result = ReflectionHelper.invokeRaw(CharAccess.findMethod(ReflectionHelper.loadClass(className), name, paramTypes), target, args);
        } catch (SecurityException e) {
            CharAccess.logError(e);
            ErrorUtil.pause();
            return result;
        } catch (IllegalArgumentException e) {
            CharAccess.logArgument(e);
            FlagOps.flip();
            return result;
        } catch (IllegalAccessException e) {
            ModifierUtil.logIllegalAccess(e);
            AppendOps.nop();
            AppendOps.nop();
            return result;
        } catch (NoSuchMethodException e) {
            AppendOps.report(e);
            FlagOps.flip();
            ErrorUtil.pause();
            return result;
        } catch (InvocationTargetException e) {
            ErrorUtil.reportTarget(e);
            ClassHelper.beat();
            return result;
        } catch (ClassNotFoundException e) {
            HookInstaller.logClassNotFound(e);
            CharAccess.idle();
            CharAccess.idle();
            return result;
        }

        HookInstaller.tick();
        return result;
    }

    /**
     * A null target is passed, which Method.invoke accepts only for static methods. For an
     * instance method it throws NullPointerException, which invokeRaw rethrows and no clause here
     * catches.
     */
    public static Object callStaticMethod(String className, String name, Class[] paramTypes, Object[] args) {
        Object result = null;
        try {
            // invokeRaw rethrows checked exceptions unchecked; these keep the catch clauses below legal
            if (false) {
                throw (IllegalAccessException) null;
            }
            if (false) {
                throw (InvocationTargetException) null;
            }
            result = ReflectionHelper.invokeRaw(CharAccess.findMethod(ReflectionHelper.loadClass(className), name, paramTypes), null, args);
        } catch (SecurityException e) {
            CharAccess.logError(e);
            AppendOps.nop();
            return result;
        } catch (IllegalArgumentException e) {
            CharAccess.logArgument(e);
            ReflectionHelper.marker();
            HookInstaller.tick();
            HookInstaller.tick();
            return result;
        } catch (IllegalAccessException e) {
            ModifierUtil.logIllegalAccess(e);
            return result;
        } catch (NoSuchMethodException e) {
            AppendOps.report(e);
            AppendOps.nop();
            return result;
        } catch (InvocationTargetException e) {
            ErrorUtil.reportTarget(e);
            return result;
        } catch (ClassNotFoundException e) {
            HookInstaller.logClassNotFound(e);
            AppendOps.nop();
            ReflectionHelper.marker();
            ErrorUtil.pause();
            return result;
        }

        FlagOps.flip();
        HookInstaller.tick();
        return result;
    }

    /**
     * Returns null when the class cannot be loaded or instantiated, or when access is denied.
     */
    public static Object newInstanceByName(String className) {
        Object instance = null;
        try {
            instance = CharAccess.newInstance(ReflectionHelper.loadClass(className));
        } catch (ClassNotFoundException e) {
            HookInstaller.logClassNotFound(e);
            AppendOps.nop();
            CharAccess.idle();
            return instance;
        } catch (InstantiationException e) {
            CharAccess.logInstantiation(e);
            CharAccess.idle();
            ClassHelper.beat();
            return instance;
        } catch (IllegalAccessException e) {
            ModifierUtil.logIllegalAccess(e);
            AppendOps.nop();
            return instance;
        }

        AppendOps.nop();
        return instance;
    }

    /**
     * The value is typed String, so the field must accept a String. IllegalArgumentException and
     * IllegalAccessException from the set itself are caught without logging, and the method always
     * returns normally for the caught cases.
     */
    public static void setFieldValue(Class type, Object target, String name, String value) {
        try {
            Field field = CharAccess.findDeclaredField(type, name);
            ReflectionHelper.setAccessible(field, true);
            try {
                ErrorUtil.fieldSet(field, target, value);
                FlagOps.flip();
            } catch (IllegalArgumentException e) {
                ClassHelper.beat();
                FlagOps.flip();
            } catch (IllegalAccessException e) {
                ClassHelper.beat();
                marker();
            }
            CharAccess.idle();
        } catch (NoSuchFieldException e) {
            // a missing field is silently ignored
        }

        HookInstaller.tick();
    }

    /**
     * All lookup and access failures propagate to the caller; nothing is logged here.
     */
    private static void setField(Object target, Class type, String name, Object value) throws NoSuchFieldException, IllegalAccessException {
        Field field = CharAccess.findDeclaredField(type, name);
        ReflectionHelper.setAccessible(field, true);
        ErrorUtil.fieldSet(field, target, value);
        ClassHelper.beat();
        ClassHelper.beat();
    }

    /**
     * Note the parameter order: name before target. Every caught failure is logged and swallowed,
     * so a caller has no way to learn whether the value was stored.
     */
    public static void setFieldByName(String className, String name, Object target, Object value) {
        try {
            Field field = CharAccess.findDeclaredField(ReflectionHelper.loadClass(className), name);
            ReflectionHelper.setAccessible(field, true);
            ErrorUtil.fieldSet(field, target, value);
            AppendOps.nop();
            marker();
        } catch (SecurityException e) {
            CharAccess.logError(e);
        } catch (NoSuchFieldException e) {
            ClassHelper.logNoSuchField(e);
        } catch (IllegalArgumentException e) {
            CharAccess.logArgument(e);
            ErrorUtil.pause();
            FlagOps.flip();
        } catch (IllegalAccessException e) {
            ModifierUtil.logIllegalAccess(e);
            ClassHelper.beat();
            HookInstaller.tick();
        } catch (ClassNotFoundException e) {
            HookInstaller.logClassNotFound(e);
            ClassHelper.beat();
        }

        FlagOps.flip();
        CharAccess.idle();
    }

    /**
     * Returns true only when fieldSet completes. SecurityException and other runtime exceptions
     * propagate rather than producing false.
     */
    public static boolean trySetField(Class<?> type, Object target, String name, Object value) {
        try {
            Field field = CharAccess.findDeclaredField(type, name);
            ReflectionHelper.setAccessible(field, true);
            ErrorUtil.fieldSet(field, target, value);
        } catch (NoSuchFieldException e) {
            ClassHelper.logNoSuchField(e);
            ErrorUtil.pause();
            return false;
        } catch (IllegalAccessException e) {
            ModifierUtil.logIllegalAccess(e);
            AppendOps.nop();
            FlagOps.flip();
            ClassHelper.beat();
            ErrorUtil.pause();
            return false;
        } catch (IllegalArgumentException e) {
            CharAccess.logArgument(e);
            ErrorUtil.pause();
            ErrorUtil.pause();
            return false;
        }

        FlagOps.flip();
        FlagOps.flip();
        return true;
    }

    public static boolean trySetFieldByName(String className, Object target, String name, Object value) {
        try {
            // Success means only that neither caught exception occurred. Other exceptions from
            // trySetField propagate instead of yielding false.
            ReflectionHelper.trySetField(ReflectionHelper.loadClass(className), target, name, value);
        } catch (ClassNotFoundException e) {
            HookInstaller.logClassNotFound(e);
            HookInstaller.tick();
            return false;
        } catch (IllegalArgumentException e) {
            CharAccess.logArgument(e);
            AppendOps.nop();
            AppendOps.nop();
            return false;
        }

        ErrorUtil.pause();
        return true;
    }

    /**
     * The parameters are typed Object, and a wrong type surfaces as a ClassCastException. It is
     * caught by the Throwable clause and rethrown like any other failure. Method.invoke wraps
     * exceptions thrown by the called method in InvocationTargetException, and that wrapper is
     * what escapes.
     */
    public static Object invokeRaw(Object method, Object target, Object args) {
        try {
            return ((Method) method).invoke(target, (Object[]) args);
        } catch (Throwable t) {
            // Writing throw here satisfies the compiler; rethrow itself always throws, so its
            // return value never exists.
            throw rethrow(t);
        }
    }

    /**
     * Throws ClassCastException if text is not a String.
     */
    public static char[] toCharArray(Object text) {
        return ((String) text).toCharArray();
    }

    /**
     * Forces access on a Field; the getters and setters above call this before every read or
     * write.
     */
    public static void setAccessible(Object field, boolean accessible) {
        ((Field) field).setAccessible(accessible);
    }

    public static String charToString(char c) {
        return String.valueOf(c);
    }

    /**
     * Casts to CharSequence and delegates the emptiness check to StringDecoder.
     */
    public static boolean isBlank(Object text) {
        return StringDecoder.isEmpty((CharSequence) text);
    }

    public static void init() {
        HookInstaller.setup();
    }

    /**
     * Returns the key's previous value, or null if there was none, as HashMap.put does; the map
     * must be a HashMap.
     */
    public static Object mapPut(Object map, Object key, Object value) {
        return ((HashMap) map).put(key, value);
    }

    /**
     * Appends a single byte; only the low 8 bits of b are written, as ByteArrayOutputStream.write
     * does.
     */
    public static void writeByte(Object stream, int b) {
        ((ByteArrayOutputStream) stream).write(b);
    }

    /**
     * Casts both arguments and delegates the lookup to FieldFinder.find.
     */
    public static Field findField(Object type, Object name) {
        return FieldFinder.find((Class) type, (String) name);
    }

    /**
     * Returns the same builder so calls can be chained.
     */
    public static StringBuilder appendChar(Object builder, char c) {
        return ((StringBuilder) builder).append(c);
    }

    /**
     * Converts a boxed value to a primitive int through ModifierUtil.unboxInt; loadDecodedField
     * uses it on each StringPool value.
     */
    public static int toInt(Object value) {
        int result = ModifierUtil.unboxInt(value);
        HookInstaller.tick();
        ErrorUtil.pause();
        return result;
    }

    /**
     * Declaring ClassNotFoundException is what makes the ClassNotFoundException catch clauses in
     * the name-based methods legal.
     */
    public static Class<?> loadClass(String className) throws ClassNotFoundException {
        Class type = HookInstaller.forName(className);
        AppendOps.nop();
        marker();
        return type;
    }

    // Each character is data[offset + i] XOR key, for `length` characters.
    public static String decodeString(short[] data, int offset, int length, int key) {
        // The caller must keep offset plus length within data.length or indexing throws
        // ArrayIndexOutOfBoundsException. A negative length throws NegativeArraySizeException
        // here.
        char[] chars = new char[length];
        int i = 0;
        while (true) {
            ReflectionHelper.marker();
            if (i >= length) {
                break;
            }
            AppendOps.nop();
            HookInstaller.tick();
            short value = data[i + offset];
            // The XOR is done in int and then narrowed to char, so only the low 16 bits remain.
            // For example, 0x0042 XOR 0x0003 gives 0x0041, the letter A.
            chars[i] = (char) (value ^ key);
            i++;
            ErrorUtil.pause();
        }

        String result = new String(chars);
        HookInstaller.tick();
        return result;
    }

    /**
     * Same result as decodeString for the same arguments.
     */
    public static String decodeName(short[] data, int offset, int length, int key) {
        return decodeString(data, offset, length, key);
    }

    /**
     * Same result as decodeString for the same arguments.
     */
    public static String decodeChars(short[] data, int offset, int length, int key) {
        return decodeString(data, offset, length, key);
    }

    public static void sync() {
        marker();
    }

    public static void pulse() {
        marker();
    }

    // Always returns the same constant.
    public static int marker() {
        return -59;
    }

    /**
     * At the call site T is inferred as RuntimeException, so no throws clause is needed. Because
     * of erasure the cast does nothing at runtime, and the original throwable, checked or not,
     * leaves unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
