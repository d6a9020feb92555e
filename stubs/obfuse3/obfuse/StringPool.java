/*
 * Supplies fixed constants through static, parameterless accessors with no fields or state, so
 * callers may read them in any order. The int methods return literal hex values, and the String
 * methods return literals.
 */
package obfuse3.obfuse;

/**
 * Stand-in for the string pool that the obfuscating tool generates for each build of an app.
 *
 * The real pool holds the keys, offsets and lengths that select the hidden names from the short[]
 * tables, plus the hidden keys and names below. None of those values is in this project. Each int
 * entry here is the very mask that its caller XORs it with, so every slice comes out empty (offset
 * 0, length 0, key 0) and in bounds; each String entry is empty. Nothing hidden is decoded.
 */
public final class StringPool {

    public static int nameOffset() { return 0x1ab963; }
    public static int nameLength() { return 0x1aaecd; }
    public static int nameKey() { return 0x1a9da1; }
    public static int patternFirstSeed() { return 0x1ad370; }
    public static int patternSecondSeed() { return 0x1ac433; }
    public static int patternThirdSeed() { return 0x1aa629; }
    public static int keyFirstSeed() { return 0x1ad7f3; }
    public static int keySecondSeed() { return 0x1a8fe6; }
    public static int keyThirdSeed() { return 0x1ad0d4; }
    public static int alphabetFirstSeed() { return 0x1a9bcc; }
    public static int alphabetSecondSeed() { return 0x1a8fcb; }
    public static int alphabetThirdSeed() { return 0x1ac750; }
    public static int tableFirstSeed() { return 0x1abe45; }
    public static int tableSecondSeed() { return 0x1ac9ca; }
    public static int tableThirdSeed() { return 0x1aa553; }
    public static int booleanTypeOffset() { return 0x1ac5dc; }
    public static int booleanTypeLength() { return 0x1ac068; }
    public static int booleanTypeKey() { return 0x1aa842; }
    public static int byteTypeOffset() { return 0x1ac1a1; }
    public static int byteTypeLength() { return 0x1a87f8; }
    public static int byteTypeKey() { return 0x1a95c9; }
    public static int charTypeOffset() { return 0x1ad727; }
    public static int charTypeLength() { return 0x1a9b09; }
    public static int charTypeKey() { return 0x1ab451; }
    public static int shortTypeOffset() { return 0x1aac1c; }
    public static int shortTypeLength() { return 0x1abc7a; }
    public static int shortTypeKey() { return 0x1a850f; }
    public static int intTypeOffset() { return 0x1aaa31; }
    public static int intTypeLength() { return 0x1abb21; }
    public static int intTypeKey() { return 0x1aaf9e; }
    public static int longTypeOffset() { return 0x1a9331; }
    public static int longTypeLength() { return 0x1a8c4b; }
    public static int longTypeKey() { return 0x1ad2cd; }
    public static int doubleTypeOffset() { return 0x1ac587; }
    public static int doubleTypeLength() { return 0x1ab142; }
    public static int doubleTypeKey() { return 0x1a8ff9; }
    public static int floatTypeOffset() { return 0x1ac838; }
    public static int floatTypeLength() { return 0x1a8bb8; }
    public static int floatTypeKey() { return 0x1a906a; }
    public static int firstAliasNameOffset() { return 0x1aabed; }
    public static int firstAliasNameLength() { return 0x1a9c95; }
    public static int firstAliasNameKey() { return 0x1ac180; }
    public static int firstAliasDescriptorOffset() { return 0x1ac586; }
    public static int firstAliasDescriptorLength() { return 0x1ac82b; }
    public static int firstAliasDescriptorKey() { return 0x1a8ac7; }
    public static int secondAliasNameOffset() { return 0x1a9c84; }
    public static int secondAliasNameLength() { return 0x1a9337; }
    public static int secondAliasNameKey() { return 0x1ac9b3; }
    public static int secondAliasDescriptorOffset() { return 0x1a9587; }
    public static int secondAliasDescriptorLength() { return 0x1a89ed; }
    public static int secondAliasDescriptorKey() { return 0x1a9199; }
    public static int thirdAliasNameOffset() { return 0x1abe70; }
    public static int thirdAliasNameLength() { return 0x1abae2; }
    public static int thirdAliasNameKey() { return 0x1ac0e4; }
    public static int thirdAliasDescriptorOffset() { return 0x1a917e; }
    public static int thirdAliasDescriptorLength() { return 0x1a89b2; }
    public static int thirdAliasDescriptorKey() { return 0x1ab559; }
    public static int fourthAliasNameOffset() { return 0x1ad7c1; }
    public static int fourthAliasNameLength() { return 0x1ad75c; }
    public static int fourthAliasNameKey() { return 0x1a9d17; }
    public static int fourthAliasDescriptorOffset() { return 0x1ac1dd; }
    public static int fourthAliasDescriptorLength() { return 0x1ac41d; }
    public static int fourthAliasDescriptorKey() { return 0x1adebf; }
    public static int fifthAliasNameOffset() { return 0x1ad50d; }
    public static int fifthAliasNameLength() { return 0x1ac094; }
    public static int fifthAliasNameKey() { return 0x1aa9ca; }
    public static int fifthAliasDescriptorOffset() { return 0x1aa968; }
    public static int fifthAliasDescriptorLength() { return 0x1ad719; }
    public static int fifthAliasDescriptorKey() { return 0x1a9774; }
    public static int sixthAliasNameOffset() { return 0x1a89a9; }
    public static int sixthAliasNameLength() { return 0x1ab1a6; }
    public static int sixthAliasNameKey() { return 0x1a9d7b; }
    public static int sixthAliasDescriptorOffset() { return 0x1abee2; }
    public static int sixthAliasDescriptorLength() { return 0x1ac696; }
    public static int sixthAliasDescriptorKey() { return 0x1ac3b1; }
    public static int seventhAliasNameOffset() { return 0x1a9c31; }
    public static int seventhAliasNameLength() { return 0x1ad72f; }
    public static int seventhAliasNameKey() { return 0x1a84f4; }
    public static int seventhAliasDescriptorOffset() { return 0x1ad9f1; }
    public static int seventhAliasDescriptorLength() { return 0x1a89ea; }
    public static int seventhAliasDescriptorKey() { return 0x1aaf6f; }
    public static int eighthAliasNameOffset() { return 0x1a86e1; }
    public static int eighthAliasNameLength() { return 0x1a910f; }
    public static int eighthAliasNameKey() { return 0x1aacd0; }
    public static int eighthAliasDescriptorOffset() { return 0x1ad781; }
    public static int eighthAliasDescriptorLength() { return 0x1abef0; }
    public static int eighthAliasDescriptorKey() { return 0x1a9e6c; }
    public static int aliasPrefixOffset() { return 0x1a8b7b; }
    public static int aliasPrefixLength() { return 0x1a8fa6; }
    public static int aliasPrefixKey() { return 0x1abb60; }
    public static int trailingSuffixOffset() { return 0x1a8998; }
    public static int trailingSuffixLength() { return 0x1ac14e; }
    public static int trailingSuffixKey() { return 0x1acc49; }
    public static int repeatMarkerOffset() { return 0x1abeca; }
    public static int repeatMarkerLength() { return 0x1aaff9; }
    public static int repeatMarkerKey() { return 0x1a9ec7; }
    public static int wrapPrefixOffset() { return 0x1ad83d; }
    public static int wrapPrefixLength() { return 0x1ac618; }
    public static int wrapPrefixKey() { return 0x1aad36; }
    public static int wrapSuffixOffset() { return 0x1ac289; }
    public static int wrapSuffixLength() { return 0x1abf18; }
    public static int wrapSuffixKey() { return 0x1abee4; }
    public static int nullMessageOffset() { return 0x1aad4e; }
    public static int nullMessageLength() { return 0x1a8c1e; }
    public static int nullMessageKey() { return 0x1a861e; }

    public static String xorKey() { return ""; }
    public static String charsetName() { return ""; }
    public static String tableEntrySuffix() { return ""; }
}
