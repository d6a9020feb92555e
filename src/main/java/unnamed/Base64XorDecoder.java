/*
 * Recovers text from a Base64 string by decoding it, XOR-ing each byte with a repeating key, then
 * building a String in a named charset; decrypt takes both key and charset from StringPool.
 */
package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import obfuse3.obfuse.StringPool;

/**
 * Class          : Base64XorDecoder
 *
 * Simple class to decrypt encrypted Base64 string.
 *
 */

public final class Base64XorDecoder
{
    public static String decrypt(String encodedString) {
        return new Base64XorDecoder().decode(encodedString, StringPool.xorKey());
    }

    private static byte[] xorWithKey(byte[] bytesArray, String keyString) {

        int arrayLenth = bytesArray.length;
        int keyStringLenth = keyString.length();
        for (int i = 0, k = 0; i < arrayLenth; k++, i++) {
            // Wraps the key index, so a 2-char key applies chars 0,1,0,1 to bytes 0 to 3.
            if (k >= keyStringLenth) k = 0;
            // Only each key char's low 8 bits survive the cast; the array is overwritten in place.
            bytesArray[i] = (byte) (bytesArray[i] ^ keyString.charAt(k));
        }
        return bytesArray;
    }

    public String decode(String string, String key)
    {
        String finalString;
        try {
            finalString = new String(xorWithKey(Base64.decode(string, Base64.NO_WRAP), key), StringPool.charsetName());
        } catch (UnsupportedEncodingException e) {
            // Uses the platform default charset when the named one is unsupported.
            finalString = new String(xorWithKey(Base64.decode(string, Base64.NO_WRAP), key));
        }
        return finalString;
    }
}
