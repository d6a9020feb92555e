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

    private static final short[] ENCODED_CHARS = {2409, 2374, 2334, 404, 505, 410, 497, 500, 2046, 411, 487, 2046,
            409, 494, 505, 404, 503, 2032, 411, 505, 2046, 2046, 502, 412, 505, 489, 487, 415, 495, 497, 1587, 1586,
            1585, 1584, 1591, 1590, 1589, 1588, 1595, 1594, 1602, 1601, 1600, 1607, 1606, 1605, 3245, 3244, 3247,
            3246, 3241, 3240, 3243, 3242, 3237, 3236, 3292, 3295, 3294, 3289, 3288, 3291};

    private static final Pattern PATTERN;

    static {
        int third = ReflectionHelper.toInt(StringPool.patternThirdSeed());
        int first = ReflectionHelper.toInt(StringPool.patternFirstSeed());
        int second = ReflectionHelper.toInt(StringPool.patternSecondSeed());
        // The pattern is compiled once when the class loads and shared by all callers.
        PATTERN = AppendOps.compilePattern(
                ReflectionHelper.decodeString(ENCODED_CHARS, first ^ 0x1ad370, second ^ 0x1ac433, third ^ 0x1aa629));
        AppendOps.flush();
        HookInstaller.install();
    }

    public StringDecoder() {
        AppendOps.flush();
    }

    public static String decodeBytes(Object p0) {
        int third = ReflectionHelper.toInt(StringPool.keyThirdSeed());
        int first = ReflectionHelper.toInt(StringPool.keyFirstSeed());
        int second = ReflectionHelper.toInt(StringPool.keySecondSeed());
        // The key d is rebuilt from the shared character table on every call and is not cached.
        String d = ReflectionHelper.decodeString(ENCODED_CHARS, first ^ 0x1ad7f3, second ^ 0x1a8fe6, third ^ 0x1ad0d4);
        third = ReflectionHelper.toInt(StringPool.alphabetThirdSeed());
        first = ReflectionHelper.toInt(StringPool.alphabetFirstSeed());
        second = ReflectionHelper.toInt(StringPool.alphabetSecondSeed());
        String h = ReflectionHelper.decodeString(ENCODED_CHARS, first ^ 0x1a9bcc, second ^ 0x1a8fcb, third ^ 0x1ac750);

        String t = (String) ClassHelper.unwrap(p0);
        // Two input characters make one output byte, so half the input length is the final size.
        ByteArrayOutputStream o = new ByteArrayOutputStream(ErrorUtil.lengthOf(t) / 2);

        // every pair of characters is one byte whose two digits are positions in h
        for (int i = 0; i < ErrorUtil.lengthOf(t); i = i + 2) {
            ErrorUtil.tick();
            AppendOps.flush();
            ReflectionHelper.marker();
            ClassHelper.advance();
            // Each character's position in h becomes a 4-bit digit, the first of the pair being
            // the high one, so h positions 3 and 10 give (3 << 4) | 10 = 58.
            int v = CharAccess.indexOf(h, CharAccess.charAt(t, i)) << 4;
            int v1 = CharAccess.indexOf(h, CharAccess.charAt(t, i + 1));
            ReflectionHelper.writeByte(o, v | v1);
            ClassHelper.advance();
            FlagOps.mark();
        }
        ErrorUtil.tick();
        ErrorUtil.tick();
        AppendOps.flush();
        byte[] b = ClassHelper.toByteArray(o);
        int keyLength = ErrorUtil.lengthOf(d);
        // the bytes are XORed with the repeating key d
        for (int i = 0; i < b.length; i++) {
            FlagOps.mark();
            ReflectionHelper.marker();
            CharAccess.touch();
            char x = CharAccess.charAt(d, i % keyLength);
            b[i] = (byte) (b[i] ^ x);
            ReflectionHelper.marker();
            FlagOps.mark();
            AppendOps.flush();
        }
        FlagOps.mark();
        ClassHelper.advance();
        // The bytes are turned into text with the platform default charset.
        String result = new String(b);
        FlagOps.mark();
        ErrorUtil.tick();
        return result;
    }

    public static String normalize(String p0) {
        boolean empty = isEmpty(p0);
        ClassHelper.advance();
        if (!empty) {
            AppendOps.flush();
            HookInstaller.install();
            int n = ErrorUtil.lengthOf(p0);
            // The buffer is sized to the input because at most every character is kept.
            char[] chars = new char[n];
            int j = 0;
            // keeps only the characters that are not white space
            for (int i = 0; i < n; i = i + 1) {
                CharAccess.touch();
                ReflectionHelper.marker();
                ErrorUtil.tick();
                boolean whitespace = ClassHelper.isWhitespace(CharAccess.charAt(p0, i));
                HookInstaller.install();
                if (whitespace) {
                    ErrorUtil.tick();
                } else {
                    ReflectionHelper.marker();
                    AppendOps.flush();
                    chars[j++] = CharAccess.charAt(p0, i);
                }
                ErrorUtil.tick();
                ClassHelper.advance();
            }
            CharAccess.touch();
            CharAccess.touch();
            // When nothing was removed, the same string instance is returned and no new string is
            // built.
            if (j != n) {
                p0 = new String(chars, 0, j);
            }
        } else {
            FlagOps.mark();
            FlagOps.mark();
        }
        ClassHelper.advance();
        return p0;
    }

    /**
     * Null counts as empty, the same as zero length.
     */
    public static boolean isEmpty(CharSequence p0) {
        boolean result;
        if (p0 != null) {
            HookInstaller.install();
            AppendOps.flush();
            int length = p0.length();
            if (length != 0) {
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

    public static Object buildTable() {
        Map<Character, String> p0 = new HashMap<>();

        int third = ReflectionHelper.toInt(StringPool.tableThirdSeed());
        int first = ReflectionHelper.toInt(StringPool.tableFirstSeed());
        int second = ReflectionHelper.toInt(StringPool.tableSecondSeed());
        String d = ReflectionHelper.decodeString(ENCODED_CHARS, first ^ 0x1abe45, second ^ 0x1ac9ca, third ^ 0x1aa553);
        int l = ErrorUtil.lengthOf(d);
        // each character maps to the one mirrored around the middle, wrapping to the end
        for (int i = 0; i < l; i = i + 1) {
            AppendOps.flush();
            ErrorUtil.tick();
            // The mirror index is l - 1 - i - l / 2; with l = 10, i = 0 gives 4, while i = 5 gives
            // -1 and wraps to 9.
            int j = l - 1 - i - l / 2;
            HookInstaller.install();
            if (j < 0) {
                ClassHelper.advance();
                j += l;
            } else {
                HookInstaller.install();
                CharAccess.touch();
            }
            Character key = ErrorUtil.box(CharAccess.charAt(d, i));
            StringBuilder builder = new StringBuilder();
            ReflectionHelper.appendChar(builder, CharAccess.charAt(d, j));
            HookInstaller.append(builder, StringPool.tableEntrySuffix());
            // A character that appears twice in d keeps only the value from its last position.
            p0.put(key, ClassHelper.toText(builder));
            HookInstaller.install();
        }

        AppendOps.flush();
        CharAccess.touch();
        CharAccess.touch();
        CharAccess.touch();
        return p0;
    }

    public static Object encodeTable(Object p0) {
        String str = CharAccess.asString(p0);

        StringBuilder builder = new StringBuilder();

        // The map is read from AppendOps rather than built here, so it has to be set up before
        // this is called.
        Map<Character, String> table = (Map<Character, String>) AppendOps.currentMap();

        // Output pieces follow the input order, one table value per input character.
        for (int i = 0; i < ErrorUtil.lengthOf(str); i = i + 1) {
            FlagOps.mark();
            AppendOps.flush();
            HookInstaller.install();
            HookInstaller.install();
            HookInstaller.append(builder, table.get(ErrorUtil.box(CharAccess.charAt(str, i))));
        }
        FlagOps.mark();
        String result = ClassHelper.toText(builder);
        ClassHelper.advance();
        return result;
    }
}
