/*
 * Checks Encryptor.verifyHash as a SHA3-224 check of a string's UTF-8 bytes against a hex digest,
 * using the JDK's SHA3-224 as reference. It also checks that the constructor keeps the cipher
 * factory it is given.
 */
package app.crypto;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;

/** Encryptor.verifyHash against SHA3-224 as java.security computes it. */
public class EncryptorTest {
    private static final String ABC = "e642824c3f8cf24ad09234ee7d3c766fc9a3a5168d0c94ad73b46fdf";
    /**
     * Only verifyHash is called on this instance, and the tests expect it to work with a null
     * factory.
     */
    private final Encryptor encryptor = new Encryptor(null, 1);

    /** Short, multi-byte UTF-8, 143 bytes (both pads in one byte), one full 144-byte block, several blocks. */
    @Test
    public void acceptsSha3224() throws Exception {
        encryptor.verifyHash("abc", ABC);
        for (String value : new String[] {"ключ ✓", "a".repeat(143), "b".repeat(144), "c".repeat(400)}) {
            byte[] digest = MessageDigest.getInstance("SHA3-224").digest(value.getBytes(StandardCharsets.UTF_8));
            // %056x pads to 56 hex digits, the 28-byte digest length, and keeps the leading zeros
            // that BigInteger would otherwise drop.
            encryptor.verifyHash(value, String.format("%056x", new BigInteger(1, digest)));
        }
    }

    @Test
    public void rejectsChangedEmptyAndOddHashes() {
        // A changed first digit or an empty input must throw SecurityException. A 55-digit hash is
        // instead rejected as malformed with IllegalArgumentException.
        assertThrows(SecurityException.class, () -> encryptor.verifyHash("abc", "f" + ABC.substring(1)));
        assertThrows(SecurityException.class, () -> encryptor.verifyHash("", ABC));
        assertThrows(IllegalArgumentException.class, () -> encryptor.verifyHash("abc", ABC.substring(1)));
    }

    @Test
    public void keepsSuppliedCipherFactory() {
        CipherFactory factory = new CipherFactory();
        assertSame(factory, new Encryptor(factory, 0).cipherFactory);
    }
}
