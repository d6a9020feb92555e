import np.manager.reflect.ReflectionHelper;
import np.manager.reflect.StringDecoder;
import unnamed.Base64XorDecoder;

/**
 * What a caller of this library writes: run it with `mvn -B -q test-compile exec:java`.
 * Account is only the object it reflects on, named by class name.
 */
public class Example {

    public static class Account {
        private String owner = "ann";

        private String greet(String greeting) {
            return greeting + ", " + owner;
        }

        public static int twice(int value) {
            return value * 2;
        }
    }

    public static void main(String[] args) {
        String name = "Example$Account";
        Object account = ReflectionHelper.newInstanceByName(name);
        System.out.println("created: " + account.getClass().getName());
        System.out.println("owner: " + ReflectionHelper.getFieldByName(name, account, "owner"));
        ReflectionHelper.setFieldByName(name, "owner", account, "bob");
        System.out.println("owner now: " + ReflectionHelper.getFieldByName(name, account, "owner"));
        System.out.println("private call: "
                + ReflectionHelper.callMethodByName(name, account, "greet", new Object[] {"hello"}, String.class));
        System.out.println("static call: "
                + ReflectionHelper.callStaticMethod(name, "twice", new Class[] {int.class}, new Object[] {21}));
        System.out.println("normalize: " + StringDecoder.normalize(" a b\tc\n"));
        // "hello, world" XORed with the key "key", then Base64
        System.out.println("decode: " + new Base64XorDecoder().decode("AwAVBwpVSxIWGQkd", "key"));
    }
}
