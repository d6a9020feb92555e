/*
 * Tests that normalize removes only whitespace, and that isEmpty treats null and "" as empty while
 * treating blanks as non-empty.
 */
package np.manager.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringDecoderTest {

    @Test
    public void normalizeDropsWhiteSpaceOnly() {
        // The space, tab and newline go, while the comma and dot stay.
        assertEquals("a,b.c", StringDecoder.normalize(" a,\tb.\nc "));
        String plain = "a,b.c";
        // Input without whitespace comes back as the very same instance.
        assertSame(plain, StringDecoder.normalize(plain));
        assertNull(StringDecoder.normalize(null));
        assertEquals("", StringDecoder.normalize(""));
    }

    @Test
    public void isEmptyCountsNullAsEmpty() {
        assertTrue(StringDecoder.isEmpty(null));
        assertTrue(StringDecoder.isEmpty(""));
        // A single space counts as non-empty, so length alone decides.
        assertFalse(StringDecoder.isEmpty(" "));
        assertFalse(ReflectionHelper.isBlank("x"));
    }
}
