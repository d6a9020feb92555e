package unnamed;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;

public class Base64XorDecoderTest {

    /**
     * Encodes a known text by XOR with a repeating key and then Base64, and checks that decode
     * restores it.
     */
    @Test
    public void decodeUndoesBase64ThenTheRepeatingKey() {
        String key = "k9";
        byte[] bytes = "plain text".getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            // i % 2 cycles over the two key chars, so even bytes use 'k' and odd bytes use '9'.
            bytes[i] ^= key.charAt(i % key.length());
        }
        // Base64 keeps the XORed bytes, some of which may be non-printable, intact as text.
        String text = Base64.getEncoder().encodeToString(bytes);
        assertEquals("plain text", new Base64XorDecoder().decode(text, key));
    }
}
