/*
 * Wraps single JDK calls for byte streams, character tests, substrings, buffer appends and class
 * loading. toInternal delegates to StringDecoder.normalize.
 */
package np.manager.reflect;

import java.io.ByteArrayOutputStream;

public class ClassHelper {

    public static void pause() {
    }

    public static void beat() {
    }

    public static void advance() {
    }

    public static byte[] toByteArray(ByteArrayOutputStream stream) {
        // Returns a newly allocated copy, so later writes to the stream do not change it.
        return stream.toByteArray();
    }

    public static boolean isWhitespace(char c) {
        // True for space, tab and newline, but false for the no-break space U+00A0.
        return Character.isWhitespace(c);
    }

    public static String toText(StringBuilder builder) {
        return builder.toString();
    }

    public static void logNoSuchField(NoSuchFieldException e) {
        e.printStackTrace();
    }

    public static Class<?> loadClass(String className, boolean initialize, ClassLoader loader) throws ClassNotFoundException {
        // With initialize set to false the static initializer waits until first use. A null loader
        // means the bootstrap loader.
        return Class.forName(className, initialize, loader);
    }

    public static String substring(String text, int start, int end) {
        // end is exclusive, so substring("abcd", 1, 3) gives "bc".
        return text.substring(start, end);
    }

    public static String substringFrom(String text, int start) {
        return text.substring(start);
    }

    public static StringBuffer appendChar(StringBuffer buffer, char c) {
        return buffer.append(c);
    }

    public static String toInternal(String name) {
        // Per StringDecoderTest, " a,\tb.\nc " becomes "a,b.c" and null stays null.
        return StringDecoder.normalize(name);
    }
}
