/*
 * Decodes text into strings and builds a character substitution map. In `decodeBytes`, each pair
 * of characters becomes one byte through positions in an alphabet, and the bytes are then XORed
 * with a repeating key. The key, the alphabet, the compiled pattern and the symbol set all come
 * from the one shared `ENCODED_CHARS` array, each picked out by three seeds from `StringPool` that
 * are XORed with constants. `normalize` and `isEmpty` handle white space and null or empty text.
 * `encodeTable` maps text character by character through the map returned by
 * `AppendOps.currentMap`. The many flush, tick, pulse, mark, advance and install calls between
 * steps return nothing that is used.
 */
package np.manager.reflect;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import np.manager.kv.hooks.AppendOps;
import np.manager.kv.hooks.CharAccess;
import np.manager.kv.hooks.ErrorUtil;
import np.manager.kv.hooks.FlagOps;
import np.manager.kv.hooks.HookInstaller;

import obfuse3.obfuse.StringPool;

public class StringDecoder {

    /**
     * Every `decodeChars` call in the class reads this one array, so changing any entry changes
     * the pattern, key, alphabet and symbol texts together.
     */
    private static final short[] ENCODED_CHARS = {2409, 2374, 2334, 404, 505, 410, 497, 500, 2046, 411, 487, 2046,
            409, 494, 505, 404, 503, 2032, 411, 505, 2046, 2046, 502, 412, 505, 489, 487, 415, 495, 497, 1587, 1586,
            1585, 1584, 1591, 1590, 1589, 1588, 1595, 1594, 1602, 1601, 1600, 1607, 1606, 1605, 3245, 3244, 3247,
            3246, 3241, 3240, 3243, 3242, 3237, 3236, 3292, 3295, 3294, 3289, 3288, 3291};

    private static final Pattern PATTERN;

    static {
        // The three seeds are read in third, first, second order, and each is XORed with its own
        // constant before being passed to `decodeChars`.
        int third = ReflectionHelper.toInt(StringPool.patternThirdSeed());
        int first = ReflectionHelper.toInt(StringPool.patternFirstSeed());
        int second = ReflectionHelper.toInt(StringPool.patternSecondSeed());
        PATTERN = AppendOps.compilePattern(
                ReflectionHelper.decodeChars(ENCODED_CHARS, first ^ 0x1ad370, second ^ 0x1ac433, third ^ 0x1aa629));
        AppendOps.flush();
        // Runs once per class load, after the pattern has been compiled.
        HookInstaller.install();
    }

    public StringDecoder() {
        AppendOps.flush();
    }

    public static String decodeBytes(Object input) {
        int third = ReflectionHelper.toInt(StringPool.keyThirdSeed());
        int first = ReflectionHelper.toInt(StringPool.keyFirstSeed());
        int second = ReflectionHelper.toInt(StringPool.keySecondSeed());
        // The key is rebuilt from the shared character table on every call and is not cached.
        String key = ReflectionHelper.decodeChars(ENCODED_CHARS, first ^ 0x1ad7f3, second ^ 0x1a8fe6, third ^ 0x1ad0d4);
        third = ReflectionHelper.toInt(StringPool.alphabetThirdSeed());
        first = ReflectionHelper.toInt(StringPool.alphabetFirstSeed());
        second = ReflectionHelper.toInt(StringPool.alphabetSecondSeed());
        String alphabet = ReflectionHelper.decodeChars(ENCODED_CHARS, first ^ 0x1a9bcc, second ^ 0x1a8fcb, third ^ 0x1ac750);

        // The cast throws `ClassCastException` when the input is not a `String`.
        String text = (String) input;
        // The capacity is half the text length, because each pair of characters yields one byte.
        ByteArrayOutputStream out = new ByteArrayOutputStream(ErrorUtil.lengthOf(text) / 2);

        // every pair of characters is one byte whose two digits are positions in the alphabet
        for (int i = 0; i < ErrorUtil.lengthOf(text); i = i + 2) {
            ErrorUtil.tick();
            AppendOps.flush();
            ReflectionHelper.pulse();
            ClassHelper.advance();
            // Each character's position in the alphabet becomes a 4-bit digit, the first of the pair
            // being the high one, so positions 3 and 10 give (3 << 4) | 10 = 58.
            int high = CharAccess.indexOf(alphabet, CharAccess.charAt(text, i)) << 4;
            int low = CharAccess.indexOf(alphabet, CharAccess.charAt(text, i + 1));
            ReflectionHelper.writeByte(out, high | low);
            ClassHelper.advance();
            FlagOps.mark();
        }
        ErrorUtil.tick();
        ErrorUtil.tick();
        AppendOps.flush();
        byte[] bytes = ClassHelper.toByteArray(out);
        // If the decoded text has bytes, an empty key would make `i % keyLength` throw
        // `ArithmeticException`.
        int keyLength = ErrorUtil.lengthOf(key);
        // the bytes are XORed with the repeating key
        for (int i = 0; i < bytes.length; i++) {
            FlagOps.mark();
            ReflectionHelper.pulse();
            CharAccess.touch();
            char keyChar = CharAccess.charAt(key, i % keyLength);
            // The XOR is done in int and cast back to byte, so only the low eight bits of the key
            // character count; for example, byte 58 with key character 65 gives 123.
            bytes[i] = (byte) (bytes[i] ^ keyChar);
            ReflectionHelper.pulse();
            FlagOps.mark();
            AppendOps.flush();
        }
        FlagOps.mark();
        ClassHelper.advance();
        // Converts the bytes with the platform default charset.
        String result = new String(bytes);
        FlagOps.mark();
        ErrorUtil.tick();
        return result;
    }

    /**
     * Returns the same instance when the text is null, empty or free of white space, so null input
     * returns null.
     */
    public static String normalize(String text) {
        boolean empty = isEmpty(text);
        ClassHelper.advance();
        if (!empty) {
            AppendOps.flush();
            HookInstaller.install();
            int n = ErrorUtil.lengthOf(text);
            char[] chars = new char[n];
            int j = 0;
            // keeps only the characters that are not white space
            for (int i = 0; i < n; i = i + 1) {
                CharAccess.touch();
                ReflectionHelper.pulse();
                ErrorUtil.tick();
                boolean whitespace = ClassHelper.isWhitespace(CharAccess.charAt(text, i));
                HookInstaller.install();
                if (whitespace) {
                    ErrorUtil.tick();
                } else {
                    ReflectionHelper.pulse();
                    AppendOps.flush();
                    chars[j++] = CharAccess.charAt(text, i);
                }
                ErrorUtil.tick();
                ClassHelper.advance();
            }
            CharAccess.touch();
            CharAccess.touch();
            // `j` counts the kept characters, so a new string is built only when some were
            // dropped; for example, "a b" has n = 3 and j = 2, giving "ab".
            if (j != n) {
                text = new String(chars, 0, j);
            }
        } else {
            FlagOps.mark();
            FlagOps.mark();
        }
        ClassHelper.advance();
        return text;
    }

    /**
     * True for null or zero-length input, false otherwise, without looking at the content.
     */
    public static boolean isEmpty(CharSequence text) {
        boolean result;
        if (text != null) {
            HookInstaller.install();
            AppendOps.flush();
            if (text.length() != 0) {
                result = false;
                AppendOps.flush();
                ErrorUtil.tick();
                AppendOps.flush();
            } else {
                result = true;
            }
        } else {
            result = true;
        }
        CharAccess.touch();
        return result;
    }

    /**
     * Returns a `HashMap` from each symbol character to its mirror character followed by
     * `StringPool.tableEntrySuffix`. For empty symbols the map is empty.
     */
    public static Object buildTable() {
        Map<Character, String> table = new HashMap<>();

        int third = ReflectionHelper.toInt(StringPool.tableThirdSeed());
        int first = ReflectionHelper.toInt(StringPool.tableFirstSeed());
        int second = ReflectionHelper.toInt(StringPool.tableSecondSeed());
        String symbols = ReflectionHelper.decodeChars(ENCODED_CHARS, first ^ 0x1abe45, second ^ 0x1ac9ca, third ^ 0x1aa553);
        int length = ErrorUtil.lengthOf(symbols);
        // each character maps to the one mirrored around the middle, wrapping to the end
        for (int i = 0; i < length; i = i + 1) {
            AppendOps.flush();
            ErrorUtil.tick();
            // The mirror index is length - 1 - i - length / 2; with length = 10, i = 0 gives 4, while
            // i = 5 gives -1 and wraps to 9.
            int j = length - 1 - i - length / 2;
            HookInstaller.install();
            if (j < 0) {
                ClassHelper.advance();
                j += length;
            } else {
                HookInstaller.install();
                CharAccess.touch();
            }
            Character key = ErrorUtil.box(CharAccess.charAt(symbols, i));
            StringBuilder builder = new StringBuilder();
            ReflectionHelper.appendChar(builder, CharAccess.charAt(symbols, j));
            ErrorUtil.append(builder, StringPool.tableEntrySuffix());
            // A character that appears twice in symbols keeps only the value from its last position.
            table.put(key, ClassHelper.toText(builder));
            HookInstaller.install();
        }

        AppendOps.flush();
        CharAccess.touch();
        CharAccess.touch();
        CharAccess.touch();
        return table;
    }

    /**
     * Works on whatever map `AppendOps.currentMap` returns, not on a fresh `buildTable` result.
     * The result is a `String` returned as `Object`.
     */
    public static Object encodeTable(Object input) {
        String text = CharAccess.asString(input);

        StringBuilder builder = new StringBuilder();

        // The cast is unchecked, so a map with other key or value types fails only at `get` or
        // `append`.
        Map<Character, String> table = (Map<Character, String>) AppendOps.currentMap();

        for (int i = 0; i < ErrorUtil.lengthOf(text); i = i + 1) {
            FlagOps.mark();
            AppendOps.flush();
            HookInstaller.install();
            HookInstaller.install();
            // Each character is boxed before lookup, because the map's keys are `Character`
            // objects.
            ErrorUtil.append(builder, table.get(ErrorUtil.box(CharAccess.charAt(text, i))));
        }
        FlagOps.mark();
        String result = ClassHelper.toText(builder);
        ClassHelper.advance();
        return result;
    }
}
