/*
 * Resolves class names to Class objects through a given loader and keeps static lookup tables
 * built once in the static initializer. forName tries the aliases table first, then mapName's
 * rewriting, and when either throws it retries once with the last '.' turned into '$'. The static
 * block fills primitiveDescs with one loaded class per primitive plus void, derives boxes as the
 * reverse of the unequal pairs, and fills aliases and reverseNames with eight name and descriptor
 * pairs. Every such string, and the prefixes, suffixes and messages used later, comes from
 * ReflectionHelper.decodeName over ENCODED with a key, offset and length read from StringPool and
 * XORed with fixed constants. The many calls such as ClassHelper.pause or CharAccess.tick between
 * steps return nothing that the results here use.
 */
package np.manager.reflect;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import np.manager.kv.hooks.HookInstaller;
import np.manager.kv.hooks.FlagOps;
import np.manager.kv.hooks.ErrorUtil;
import np.manager.kv.hooks.AppendOps;
import np.manager.kv.hooks.CharAccess;

import obfuse3.obfuse.StringPool;

public class ClassResolver {
        /**
         * Single shared source for every decoded string in the class; each decodeName call passes
         * this whole array with its own offset, length and key, so editing any element can change
         * what several unrelated lookups decode.
         */
        private static final short[] ENCODED = {1970, 1977, 1966, 1977, 2038, 1972, 1977, 1974, 1983, 2038, 1946, 1975, 1975,
                1972, 1981, 1977, 1974, 1440, 1451, 1468, 1451, 1508, 1446, 1451, 1444, 1453, 1508, 1416, 1459, 1470, 1455,
                2668, 2663, 2672, 2663, 2600, 2666, 2663, 2664, 2657, 2600, 2629, 2670, 2663, 2676, 2663, 2661, 2674, 2659,
                2676, 3077, 3086, 3097, 3086, 3137, 3075, 3086, 3073, 3080, 3137, 3132, 3079, 3072, 3101, 3099, 2101, 2110,
                2089, 2110, 2161, 2099, 2110, 2097, 2104, 2161, 2070, 2097, 2091, 2106, 2104, 2106, 2093, 2731, 2720, 2743,
                2720, 2799, 2733, 2720, 2735, 2726, 2799, 2701, 2734, 2735, 2726, 1119, 1108, 1091, 1108, 1051, 1113, 1108,
                1115, 1106, 1051, 1137, 1114, 1088, 1111, 1113, 1104, 2262, 2269, 2250, 2269, 2194, 2256, 2269, 2258, 2267,
                2194, 2298, 2256, 2259, 2269, 2248, 1354, 1357, 1367, 1321, 2397, 2384, 2384, 2387, 2394, 2398, 2385, 1031,
                2790, 2796, 2799, 2785, 2804, 1745, 2341, 2342, 2343, 2350, 1785, 1413, 1438, 1433, 1412, 1410, 1333, 3181,
                3190, 3195, 3178, 627, 497, 506, 480, 503, 505, 496, 2069, 1832, 1827, 1834, 1849, 552, 284, 1499, 1501,
                2757, 2620, 1948, 2993, 3006, 2995, 2977, 2977, 2972, 2995, 3007, 2999, 3058, 3007, 2983, 2977, 2982, 3058,
                3004, 3005, 2982, 3058, 2992, 2999, 3058, 3004, 2983, 3006, 3006, 3068};
        /**
         * Public one-character strings built through ReflectionHelper.charToString; forName's
         * nested-class retry works on the chars '.' and '$' directly rather than on these.
         */
        public static final String DOLLAR = ReflectionHelper.charToString('$');
        public static final String DOT = ReflectionHelper.charToString('.');
        /**
         * Name to descriptor, written only by register; forName matches a name exactly, while
         * mapName looks up the base name left after stripping suffixes.
         */
        private static final Map<String, String> aliases = new HashMap<String, String>();
    /**
     * Keyed by primitive class, with a value class loaded in the static block; void is the one key
     * stored as mapped to itself.
     */
    private static final Map<Class<?>, Class<?>> primitiveDescs = new HashMap<Class<?>, Class<?>>();
    /**
     * Descriptor to name, written beside aliases in register, so a repeated descriptor keeps only
     * the name registered last.
     */
    private static final Map<String, String> reverseNames = new HashMap<String, String>();
    /**
     * Reverse of primitiveDescs for the pairs the static loop treats as different; this is the
     * only map unbox reads.
     */
    private static final Map<Class<?>, Class<?>> boxes = new HashMap<Class<?>, Class<?>>();
    // Fills the primitive type table, its reverse and the name aliases from the encoded data.
    static {
        // Any ClassNotFoundException from a loadClass call jumps straight to the catch, so every
        // entry after the failing one is never added and the tables are left partly filled.
        try {
            int key;
            int offset;
            int length;
            AppendOps.reset();
            ClassHelper.pause();
            CharAccess.tick();
            ErrorUtil.clear();
            // Each table entry repeats one pattern: read key, offset and length from StringPool,
            // convert each with toInt, XOR each with its own constants at the decodeName call,
            // then load the named class.
            key = ReflectionHelper.toInt(StringPool.booleanTypeKey());
            offset = ReflectionHelper.toInt(StringPool.booleanTypeOffset());
            length = ReflectionHelper.toInt(StringPool.booleanTypeLength());
            // HashMap keys are distinct, so the order of these eight puts does not affect the
            // table's final content.
            primitiveDescs.put(boolean.class, ReflectionHelper.loadClass(
                    ReflectionHelper.decodeName(ENCODED, offset ^ 0x1ac5dc, length ^ 0x1ac068, key ^ 0x1aa842)));
            AppendOps.reset();
            ClassHelper.pause();
            AppendOps.reset();
            ErrorUtil.clear();
            CharAccess.tick();
            key = ReflectionHelper.toInt(StringPool.byteTypeKey());
            offset = ReflectionHelper.toInt(StringPool.byteTypeOffset());
            length = ReflectionHelper.toInt(StringPool.byteTypeLength());
            primitiveDescs.put(byte.class, ReflectionHelper.loadClass(
                    ReflectionHelper.decodeName(ENCODED, offset ^ 0x1ac1a1, length ^ 0x1a87f8, key ^ 0x1a95c9)));
            ErrorUtil.clear();
            CharAccess.tick();
            HookInstaller.install();
            CharAccess.tick();
            ClassHelper.pause();
            ErrorUtil.clear();
            key = ReflectionHelper.toInt(StringPool.charTypeKey());
            offset = ReflectionHelper.toInt(StringPool.charTypeOffset());
            length = ReflectionHelper.toInt(StringPool.charTypeLength());
            primitiveDescs.put(char.class, ReflectionHelper.loadClass(
                    ReflectionHelper.decodeName(ENCODED, offset ^ 0x1ad727, length ^ 0x1a9b09, key ^ 0x1ab451)));
            AppendOps.reset();
            ClassHelper.pause();
            CharAccess.tick();
            ErrorUtil.clear();
            FlagOps.check();
            ErrorUtil.clear();
            AppendOps.reset();
            key = ReflectionHelper.toInt(StringPool.shortTypeKey());
            offset = ReflectionHelper.toInt(StringPool.shortTypeOffset());
            length = ReflectionHelper.toInt(StringPool.shortTypeLength());
            primitiveDescs.put(short.class, ReflectionHelper.loadClass(
                    ReflectionHelper.decodeName(ENCODED, offset ^ 0x1aac1c, length ^ 0x1abc7a, key ^ 0x1a850f)));
            ClassHelper.pause();
            ErrorUtil.clear();
            CharAccess.tick();
            ReflectionHelper.sync();
            ClassHelper.pause();
            AppendOps.reset();
            FlagOps.check();
            key = ReflectionHelper.toInt(StringPool.intTypeKey());
            offset = ReflectionHelper.toInt(StringPool.intTypeOffset());
            length = ReflectionHelper.toInt(StringPool.intTypeLength());
            primitiveDescs.put(int.class, ReflectionHelper.loadClass(
                    ReflectionHelper.decodeName(ENCODED, offset ^ 0x1aaa31, length ^ 0x1abb21, key ^ 0x1aaf9e)));
            CharAccess.tick();
            ClassHelper.pause();
            ClassHelper.pause();
            HookInstaller.install();
            ReflectionHelper.sync();
            ErrorUtil.clear();
            key = ReflectionHelper.toInt(StringPool.longTypeKey());
            offset = ReflectionHelper.toInt(StringPool.longTypeOffset());
            length = ReflectionHelper.toInt(StringPool.longTypeLength());
            primitiveDescs.put(long.class, ReflectionHelper.loadClass(
                    ReflectionHelper.decodeName(ENCODED, offset ^ 0x1a9331, length ^ 0x1a8c4b, key ^ 0x1ad2cd)));
            AppendOps.reset();
            AppendOps.reset();
            ClassHelper.pause();
            ReflectionHelper.sync();
            AppendOps.reset();
            FlagOps.check();
            AppendOps.reset();
            key = ReflectionHelper.toInt(StringPool.doubleTypeKey());
            offset = ReflectionHelper.toInt(StringPool.doubleTypeOffset());
            length = ReflectionHelper.toInt(StringPool.doubleTypeLength());
            primitiveDescs.put(double.class, ReflectionHelper.loadClass(
                    ReflectionHelper.decodeName(ENCODED, offset ^ 0x1ac587, length ^ 0x1ab142, key ^ 0x1a8ff9)));
            ReflectionHelper.sync();
            HookInstaller.install();
            ErrorUtil.clear();
            FlagOps.check();
            ReflectionHelper.sync();
            key = ReflectionHelper.toInt(StringPool.floatTypeKey());
            offset = ReflectionHelper.toInt(StringPool.floatTypeOffset());
            length = ReflectionHelper.toInt(StringPool.floatTypeLength());
            primitiveDescs.put(float.class, ReflectionHelper.loadClass(
                    ReflectionHelper.decodeName(ENCODED, offset ^ 0x1ac838, length ^ 0x1a8bb8, key ^ 0x1a906a)));
            ClassHelper.pause();
            ReflectionHelper.sync();
            ReflectionHelper.sync();
            AppendOps.reset();
            FlagOps.check();
            HookInstaller.install();
            ReflectionHelper.sync();
            ErrorUtil.clear();
            // void needs no decoding or loading and is added after the eight primitives so the
            // reverse loop below sees it too.
            primitiveDescs.put(void.class, void.class);
            ReflectionHelper.sync();
            // Every entry whose two classes differ is also stored the other way round.
            Iterator<Class<?>> iterator = primitiveDescs.keySet().iterator();
            // hasNext is read before the install call, and the loop breaks only after that call,
            // so the call runs once more than there are keys.
            while (true) {
                boolean hasNext = iterator.hasNext();
                HookInstaller.install();
                if (!hasNext) {
                    break;
                }
                ClassHelper.pause();
                ReflectionHelper.sync();
                // Only boxes is written inside this loop, never primitiveDescs, so iterating the
                // key set cannot hit a ConcurrentModificationException.
                Class<?> primitive = iterator.next();
                HookInstaller.install();
                Class<?> boxed = primitiveDescs.get(primitive);
                boolean same = FlagOps.same(primitive, boxed);
                FlagOps.check();
                if (!same) {
                    CharAccess.tick();
                    // If two primitives ever mapped to the same class, the one reached later in
                    // HashMap iteration order, which is unspecified, would own the reverse entry.
                    boxes.put(boxed, primitive);
                }
                ErrorUtil.clear();
            }
            ErrorUtil.clear();
            ErrorUtil.clear();
            // Each alias needs two decodes, one for the name and one for the descriptor, before
            // register stores the pair; name is reused across all eight pairs.
            String name;
            key = ReflectionHelper.toInt(StringPool.firstAliasNameKey());
            offset = ReflectionHelper.toInt(StringPool.firstAliasNameOffset());
            length = ReflectionHelper.toInt(StringPool.firstAliasNameLength());
            name = ReflectionHelper.decodeName(ENCODED, offset ^ 0x1aabed, length ^ 0x1a9c95, key ^ 0x1ac180);
            key = ReflectionHelper.toInt(StringPool.firstAliasDescriptorKey());
            offset = ReflectionHelper.toInt(StringPool.firstAliasDescriptorOffset());
            length = ReflectionHelper.toInt(StringPool.firstAliasDescriptorLength());
            // Register order matters only for duplicates: a later pair with the same name or
            // descriptor overwrites the earlier entry in that map.
            register(name, ReflectionHelper.decodeName(ENCODED, offset ^ 0x1ac586, length ^ 0x1ac82b, key ^ 0x1a8ac7));
            key = ReflectionHelper.toInt(StringPool.secondAliasNameKey());
            offset = ReflectionHelper.toInt(StringPool.secondAliasNameOffset());
            length = ReflectionHelper.toInt(StringPool.secondAliasNameLength());
            name = ReflectionHelper.decodeName(ENCODED, offset ^ 0x1a9c84, length ^ 0x1a9337, key ^ 0x1ac9b3);
            key = ReflectionHelper.toInt(StringPool.secondAliasDescriptorKey());
            offset = ReflectionHelper.toInt(StringPool.secondAliasDescriptorOffset());
            length = ReflectionHelper.toInt(StringPool.secondAliasDescriptorLength());
            register(name, ReflectionHelper.decodeName(ENCODED, offset ^ 0x1a9587, length ^ 0x1a89ed, key ^ 0x1a9199));
            key = ReflectionHelper.toInt(StringPool.thirdAliasNameKey());
            offset = ReflectionHelper.toInt(StringPool.thirdAliasNameOffset());
            length = ReflectionHelper.toInt(StringPool.thirdAliasNameLength());
            name = ReflectionHelper.decodeName(ENCODED, offset ^ 0x1abe70, length ^ 0x1abae2, key ^ 0x1ac0e4);
            key = ReflectionHelper.toInt(StringPool.thirdAliasDescriptorKey());
            offset = ReflectionHelper.toInt(StringPool.thirdAliasDescriptorOffset());
            length = ReflectionHelper.toInt(StringPool.thirdAliasDescriptorLength());
            register(name, ReflectionHelper.decodeName(ENCODED, offset ^ 0x1a917e, length ^ 0x1a89b2, key ^ 0x1ab559));
            key = ReflectionHelper.toInt(StringPool.fourthAliasNameKey());
            offset = ReflectionHelper.toInt(StringPool.fourthAliasNameOffset());
            length = ReflectionHelper.toInt(StringPool.fourthAliasNameLength());
            name = ReflectionHelper.decodeName(ENCODED, offset ^ 0x1ad7c1, length ^ 0x1ad75c, key ^ 0x1a9d17);
            key = ReflectionHelper.toInt(StringPool.fourthAliasDescriptorKey());
            offset = ReflectionHelper.toInt(StringPool.fourthAliasDescriptorOffset());
            length = ReflectionHelper.toInt(StringPool.fourthAliasDescriptorLength());
            register(name, ReflectionHelper.decodeName(ENCODED, offset ^ 0x1ac1dd, length ^ 0x1ac41d, key ^ 0x1adebf));
            key = ReflectionHelper.toInt(StringPool.fifthAliasNameKey());
            offset = ReflectionHelper.toInt(StringPool.fifthAliasNameOffset());
            length = ReflectionHelper.toInt(StringPool.fifthAliasNameLength());
            name = ReflectionHelper.decodeName(ENCODED, offset ^ 0x1ad50d, length ^ 0x1ac094, key ^ 0x1aa9ca);
            key = ReflectionHelper.toInt(StringPool.fifthAliasDescriptorKey());
            offset = ReflectionHelper.toInt(StringPool.fifthAliasDescriptorOffset());
            length = ReflectionHelper.toInt(StringPool.fifthAliasDescriptorLength());
            register(name, ReflectionHelper.decodeName(ENCODED, offset ^ 0x1aa968, length ^ 0x1ad719, key ^ 0x1a9774));
            key = ReflectionHelper.toInt(StringPool.sixthAliasNameKey());
            offset = ReflectionHelper.toInt(StringPool.sixthAliasNameOffset());
            length = ReflectionHelper.toInt(StringPool.sixthAliasNameLength());
            name = ReflectionHelper.decodeName(ENCODED, offset ^ 0x1a89a9, length ^ 0x1ab1a6, key ^ 0x1a9d7b);
            key = ReflectionHelper.toInt(StringPool.sixthAliasDescriptorKey());
            offset = ReflectionHelper.toInt(StringPool.sixthAliasDescriptorOffset());
            length = ReflectionHelper.toInt(StringPool.sixthAliasDescriptorLength());
            register(name, ReflectionHelper.decodeName(ENCODED, offset ^ 0x1abee2, length ^ 0x1ac696, key ^ 0x1ac3b1));
            key = ReflectionHelper.toInt(StringPool.seventhAliasNameKey());
            offset = ReflectionHelper.toInt(StringPool.seventhAliasNameOffset());
            length = ReflectionHelper.toInt(StringPool.seventhAliasNameLength());
            name = ReflectionHelper.decodeName(ENCODED, offset ^ 0x1a9c31, length ^ 0x1ad72f, key ^ 0x1a84f4);
            key = ReflectionHelper.toInt(StringPool.seventhAliasDescriptorKey());
            offset = ReflectionHelper.toInt(StringPool.seventhAliasDescriptorOffset());
            length = ReflectionHelper.toInt(StringPool.seventhAliasDescriptorLength());
            register(name, ReflectionHelper.decodeName(ENCODED, offset ^ 0x1ad9f1, length ^ 0x1a89ea, key ^ 0x1aaf6f));
            key = ReflectionHelper.toInt(StringPool.eighthAliasNameKey());
            offset = ReflectionHelper.toInt(StringPool.eighthAliasNameOffset());
            length = ReflectionHelper.toInt(StringPool.eighthAliasNameLength());
            name = ReflectionHelper.decodeName(ENCODED, offset ^ 0x1a86e1, length ^ 0x1a910f, key ^ 0x1aacd0);
            key = ReflectionHelper.toInt(StringPool.eighthAliasDescriptorKey());
            offset = ReflectionHelper.toInt(StringPool.eighthAliasDescriptorOffset());
            length = ReflectionHelper.toInt(StringPool.eighthAliasDescriptorLength());
            register(name, ReflectionHelper.decodeName(ENCODED, offset ^ 0x1ad781, length ^ 0x1abef0, key ^ 0x1a9e6c));
            AppendOps.reset();
            ErrorUtil.clear();
        } catch (final ClassNotFoundException ex) {
            // Only ClassNotFoundException is caught here; an unchecked exception from any step
            // escapes the static block and, by Java's rules, fails class initialization with an
            // ExceptionInInitializerError.
            ErrorUtil.rethrow(ex);
        }
        // Runs only when the try finished or ErrorUtil.rethrow returned normally.
        CharAccess.tick();
    }
    
    /**
     * Holds no instance state; every table and lookup is static, so an instance adds nothing
     * beyond these two calls.
     */
    public ClassResolver() {
        ReflectionHelper.sync();
        AppendOps.reset();
    }
    
    /**
     * Writes both directions of one alias, aliases first, then reverseNames; it is called only
     * from the static block, so the tables are fixed once initialization ends.
     */
    private static void register(final String name, final String descriptor) {
        CharAccess.tick();
        FlagOps.check();
        FlagOps.check();
        AppendOps.reset();
        aliases.put(name, descriptor);
        HookInstaller.install();
        HookInstaller.install();
        reverseNames.put(descriptor, name);
        HookInstaller.install();
        ErrorUtil.clear();
    }
    
    /**
     * Returns the loaded class or throws; the loader and the initialize flag go unchanged to every
     * ClassHelper.loadClass call, including the nested-class retry.
     */
    public static Class<?> forName(final ClassLoader loader, final String className, final boolean initialize) throws Exception {
        ErrorUtil.clear();
        Class<?> result;
        try {
            // An exact key match is required here; a name carrying a suffix misses this check and
            // reaches the alias table only through mapName after stripping.
            final boolean containsKey = aliases.containsKey(className);
            ClassHelper.pause();
            if (containsKey) {
                HookInstaller.install();
                HookInstaller.install();
                // Builds a decoded prefix followed by the alias's descriptor, and that combined
                // text is the name passed to loadClass.
                final StringBuffer sb = new StringBuffer();
                final int key = ReflectionHelper.toInt(StringPool.aliasPrefixKey());
                final int offset = ReflectionHelper.toInt(StringPool.aliasPrefixOffset());
                final int length = ReflectionHelper.toInt(StringPool.aliasPrefixLength());
                AppendOps.append(sb, ReflectionHelper.decodeName(ENCODED, offset ^ 0x1a8b7b, length ^ 0x1a8fa6, key ^ 0x1abb60));
                AppendOps.reset();
                ReflectionHelper.sync();
                ErrorUtil.clear();
                ClassHelper.pause();
                AppendOps.append(sb, aliases.get(className));
                result = ClassHelper.loadClass(CharAccess.text(sb), initialize, loader);
                ClassHelper.pause();
                ReflectionHelper.sync();
            } else {
                // mapName may itself throw, for example the NullPointerException when
                // ClassHelper.toInternal returns null, and that exception enters the catch below
                // like a failed load.
                result = ClassHelper.loadClass(mapName(className), initialize, loader);
            }
        }
        catch (final Exception e) {
            // Retry with the last '.' replaced by '$' to reach a nested class.
            final int lastDot = ModifierUtil.lastIndexOf(className, '.');
            CharAccess.tick();
            // With no dot there is no outer class to try, so the original exception is thrown
            // unchanged.
            if (lastDot == -1) {
                CharAccess.tick();
                FlagOps.check();
                throw e;
            }
            CharAccess.tick();
            FlagOps.check();
            try {
                final StringBuffer nestedName = new StringBuffer();
                final StringBuffer outerName = new StringBuffer();
                // Example: for "a.b.Outer.Inner" lastDot points before "Inner", outerName becomes
                // "a.b.Outer$" and nestedName "a.b.Outer$Inner"; only the last dot is replaced, so
                // a class two levels deep is not reached in one call.
                AppendOps.append(outerName, ClassHelper.substring(className, 0, lastDot));
                ClassHelper.appendChar(outerName, '$');
                AppendOps.append(nestedName, CharAccess.text(outerName));
                AppendOps.append(nestedName, ClassHelper.substringFrom(className, lastDot + 1));
                // The retry passes the same loader and initialize flag.
                result = ClassHelper.loadClass(CharAccess.text(nestedName), initialize, loader);
            }
            catch (final ClassNotFoundException retryFailure) {
                // The exception from the first attempt is rethrown rather than retryFailure, so the
                // caller sees why the direct lookup failed.
                throw e;
            }
            // A successful retry returns from inside the catch, so the statements after the try
            // block run only for a first-attempt success.
            HookInstaller.install();
            ClassHelper.pause();
            ErrorUtil.clear();
            return result;
        }
        CharAccess.tick();
        return result;
    }
    
    /**
     * Rewrites a name for loadClass; a null from ClassHelper.toInternal leads to a
     * NullPointerException with a decoded message instead of a returned value.
     */
    private static String mapName(final String name) {
        String internalName = ClassHelper.toInternal(name);
        if (internalName != null) {
            HookInstaller.install();
            int key = ReflectionHelper.toInt(StringPool.trailingSuffixKey());
            int offset = ReflectionHelper.toInt(StringPool.trailingSuffixOffset());
            int length = ReflectionHelper.toInt(StringPool.trailingSuffixLength());
            final String suffix = ReflectionHelper.decodeName(ENCODED, offset ^ 0x1a8998, length ^ 0x1ac14e, key ^ 0x1acc49);
            // Without the suffix the converted name is returned as it is, and no aliases lookup
            // takes place.
            final boolean hasSuffix = CharAccess.endsWith(internalName, suffix);
            HookInstaller.install();
            if (!hasSuffix) {
                ErrorUtil.clear();
                ClassHelper.pause();
                CharAccess.tick();
                ReflectionHelper.sync();
                HookInstaller.install();
                return internalName;
            }
            ClassHelper.pause();
            // Markers go into sb before the base name so that, for example, a name ending in the
            // suffix twice becomes two markers followed by the mapped base.
            final StringBuilder sb = new StringBuilder();
            // Strip the suffix repeatedly, adding one marker per strip.
            while (CharAccess.endsWith(internalName, suffix)) {
                ClassHelper.pause();
                ErrorUtil.clear();
                // Each pass drops the last two characters of internalName, and the loop condition
                // is checked again against the shortened text.
                internalName = ClassHelper.substring(internalName, 0, ErrorUtil.lengthOf(internalName) - 2);
                key = ReflectionHelper.toInt(StringPool.repeatMarkerKey());
                offset = ReflectionHelper.toInt(StringPool.repeatMarkerOffset());
                length = ReflectionHelper.toInt(StringPool.repeatMarkerLength());
                ErrorUtil.append(sb, ReflectionHelper.decodeName(ENCODED, offset ^ 0x1abeca, length ^ 0x1aaff9, key ^ 0x1a9ec7));
                ClassHelper.pause();
            }
            FlagOps.check();
            AppendOps.reset();
            ErrorUtil.clear();
            // The lookup uses the stripped base name, so an alias also applies to names that carry
            // the suffix one or more times.
            final String descriptor = aliases.get(internalName);
            CharAccess.tick();
            HookInstaller.install();
            // Hit: the stored descriptor is appended after the markers. Miss: the base name is
            // wrapped between a decoded prefix and a decoded suffix instead.
            if (descriptor != null) {
                ClassHelper.pause();
                ErrorUtil.append(sb, descriptor);
                AppendOps.reset();
                CharAccess.tick();
            } else {
                AppendOps.reset();
                key = ReflectionHelper.toInt(StringPool.wrapPrefixKey());
                offset = ReflectionHelper.toInt(StringPool.wrapPrefixOffset());
                length = ReflectionHelper.toInt(StringPool.wrapPrefixLength());
                ErrorUtil.append(sb, ReflectionHelper.decodeName(ENCODED, offset ^ 0x1ad83d, length ^ 0x1ac618, key ^ 0x1aad36));
                ErrorUtil.append(sb, internalName);
                key = ReflectionHelper.toInt(StringPool.wrapSuffixKey());
                offset = ReflectionHelper.toInt(StringPool.wrapSuffixOffset());
                length = ReflectionHelper.toInt(StringPool.wrapSuffixLength());
                ErrorUtil.append(sb, ReflectionHelper.decodeName(ENCODED, offset ^ 0x1ac289, length ^ 0x1abf18, key ^ 0x1abee4));
            }
            // The returned text always holds at least one marker here, since this branch is only
            // reached when the suffix matched at least once.
            internalName = ClassHelper.toText(sb);
            AppendOps.reset();
            return internalName;
        }
        ClassHelper.pause();
        FlagOps.check();
        final int key = ReflectionHelper.toInt(StringPool.nullMessageKey());
        final int offset = ReflectionHelper.toInt(StringPool.nullMessageOffset());
        final int length = ReflectionHelper.toInt(StringPool.nullMessageLength());
        // The exception is built with a decoded message and thrown after two more calls; forName's
        // catch treats it like any other failed lookup.
        final NullPointerException e = new NullPointerException(
                ReflectionHelper.decodeName(ENCODED, offset ^ 0x1aad4e, length ^ 0x1a8c1e, key ^ 0x1a861e));
        ErrorUtil.clear();
        ClassHelper.pause();
        throw e;
    }
    
    /**
     * Returns the primitive stored for clazz in boxes, or null when clazz is not a key, which
     * includes any primitive class itself.
     */
    public static Class<?> unbox(final Class<?> clazz) {
        ReflectionHelper.sync();
        AppendOps.reset();
        ReflectionHelper.sync();
        return boxes.get(clazz);
    }
    
    // XORs each char at an even position with 0x116D and each char at an odd position with its index.
    public static String reverse(final String s) {
        // Example for "AB": 'A' (0x41) at index 0 becomes 0x112C, and 'B' (0x42) at index 1
        // becomes 0x43, 'C'. Every mask depends only on the position, so applying reverse twice
        // gives the input back.
        final char[] chars = ReflectionHelper.toCharArray(s);
        // Each pass handles one even and one odd index because of the inner ++i; for an odd length
        // the last char only gets the 0x116D mask, and an empty string yields an empty string.
        for (int i = 0; i < chars.length; ++i) {
            chars[i] ^= 0x116D;
            if (i + 1 < chars.length) {
                ++i;
                chars[i] ^= i;
            }
        }
        return new String(chars);
    }
}
