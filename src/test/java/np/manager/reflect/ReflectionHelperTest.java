/*
 * Tests ReflectionHelper against the nested Target class, calling each helper both with a Class
 * object and with a class name. A missing class, field or method must give null or false rather
 * than throw. loadClass and invokeRaw are the two exceptions: loadClass throws
 * ClassNotFoundException, and invokeRaw throws what Method.invoke throws.
 */
package np.manager.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.junit.Test;

public class ReflectionHelperTest {

    public static class Target {
        private String name = "first";

        private String join(String text, int number) {
            return text + number;
        }

        public String hello() {
            return "hello " + name;
        }

        public static int square(int value) {
            return value * value;
        }

        public void fail() throws IOException {
            throw new IOException("boom");
        }
    }

    /**
     * getName gives the binary name with a $ before Target, the form Class.forName accepts.
     */
    private static final String TARGET = Target.class.getName();
    /**
     * No class has this name, so it drives the failure paths.
     */
    private static final String MISSING = "np.manager.reflect.NoSuchType";

    @Test
    public void readsPrivateField() {
        Target target = new Target();
        assertEquals("first", ReflectionHelper.getFieldByName(TARGET, target, "name"));
        assertEquals("first", ReflectionHelper.getFieldValue(Target.class, target, "name"));
        assertEquals("first", ReflectionHelper.readFieldValue(TARGET, target, "name"));
    }

    @Test
    public void writesPrivateField() {
        Target target = new Target();
        ReflectionHelper.setFieldValue(Target.class, target, "name", "a");
        // The private field can be read directly because the nested class and the test share one
        // top-level class.
        assertEquals("a", target.name);
        ReflectionHelper.setFieldByName(TARGET, "name", target, "b");
        assertEquals("b", target.name);
        // Returns true once the write succeeded.
        assertTrue(ReflectionHelper.trySetField(Target.class, target, "name", "c"));
        assertEquals("c", target.name);
        assertTrue(ReflectionHelper.trySetFieldByName(TARGET, target, "name", "d"));
        assertEquals("d", target.name);
    }

    @Test
    public void callsMethods() {
        Target target = new Target();
        // The parameter types follow the arguments as varargs, and joining "x" with 1 gives "x1".
        assertEquals("x1", ReflectionHelper.callMethod(Target.class, target, "join", new Object[] {"x", 1},
                String.class, int.class));
        // The cast makes null the whole types array rather than one null element. This selects the
        // no-argument hello.
        assertEquals("hello first", ReflectionHelper.callMethodByName(TARGET, target, "hello", null, (Class<?>[]) null));
        // callMethodOn puts the name before the target, and the types before the arguments.
        assertEquals("hello first", ReflectionHelper.callMethodOn(TARGET, "hello", target, new Class[0], null));
        // square(3) gives 9, returned boxed as an Integer, which equals the boxed expected value.
        assertEquals(9, ReflectionHelper.callStaticMethod(TARGET, "square", new Class[] {int.class}, new Object[] {3}));
    }

    @Test
    public void invokeRawPassesWhatInvokeThrowsOnUnchanged() {
        InvocationTargetException e = assertThrows(InvocationTargetException.class,
                () -> ReflectionHelper.invokeRaw(Target.class.getMethod("fail"), new Target(), null));
        // The IOException thrown by fail arrives as the cause.
        assertTrue(e.getCause() instanceof IOException);
    }

    @Test
    public void createsLoadsAndFinds() throws ClassNotFoundException {
        assertTrue(ReflectionHelper.newInstanceByName(TARGET) instanceof Target);
        // assertSame needs the very Class object, not merely one with the same name.
        assertSame(Target.class, ReflectionHelper.loadClass(TARGET));
        assertEquals("name", ReflectionHelper.findField(Target.class, "name").getName());
    }

    @Test
    public void decodeStringXorsTheSliceWithTheKey() {
        // Offset 1 and length 2 select 0x41 and 0x42, and XOR with 0x20 turns them into 0x61 and
        // 0x62, "ab". The 0x7f at each end lies outside the slice.
        assertEquals("ab", ReflectionHelper.decodeString(new short[] {0x7f, 0x41, 0x42, 0x7f}, 1, 2, 0x20));
    }

    @Test
    public void missingFieldGivesNullOrFalse() {
        Target target = new Target();
        assertNull(ReflectionHelper.getFieldByName(TARGET, target, "missing"));
        assertNull(ReflectionHelper.getFieldValue(Target.class, target, "missing"));
        assertNull(ReflectionHelper.readFieldValue(TARGET, target, "missing"));
        // Writing a missing field reports false instead of throwing.
        assertFalse(ReflectionHelper.trySetField(Target.class, target, "missing", "x"));
        assertNull(ReflectionHelper.findField(Target.class, "missing"));
    }

    @Test
    public void missingClassGivesNullOrFalse() {
        Target target = new Target();
        assertNull(ReflectionHelper.getFieldByName(MISSING, target, "name"));
        assertNull(ReflectionHelper.readFieldValue(MISSING, target, "name"));
        assertFalse(ReflectionHelper.trySetFieldByName(MISSING, target, "name", "x"));
        assertNull(ReflectionHelper.callMethodByName(MISSING, target, "hello", null, (Class<?>[]) null));
        assertNull(ReflectionHelper.callMethodOn(MISSING, "hello", target, new Class[0], null));
        assertNull(ReflectionHelper.callStaticMethod(MISSING, "square", new Class[] {int.class}, new Object[] {3}));
        assertNull(ReflectionHelper.newInstanceByName(MISSING));
        // loadClass is the only helper here that lets ClassNotFoundException through.
        assertThrows(ClassNotFoundException.class, () -> ReflectionHelper.loadClass(MISSING));
    }

    @Test
    public void missingMethodGivesNull() {
        Target target = new Target();
        // With null arguments and no parameter types this looks for a no-argument missing(), finds
        // none and gives null.
        assertNull(ReflectionHelper.callMethod(Target.class, target, "missing", null));
        assertNull(ReflectionHelper.callMethodOn(TARGET, "missing", target, new Class[0], null));
        assertNull(ReflectionHelper.callStaticMethod(TARGET, "missing", new Class[0], null));
    }
}
