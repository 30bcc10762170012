package pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CryptoTest {

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b & 0xFF));
        }
        return text.toString();
    }

    @Test
    public void md5GivesTheStandardDigests() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", hex(MD5.hash(new byte[0])));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", hex(MD5.hash("abc".getBytes(StandardCharsets.US_ASCII))));
        assertEquals("9e107d9d372bb6826bd81d3542a419d6",
                hex(MD5.hash("The quick brown fox jumps over the lazy dog".getBytes(StandardCharsets.US_ASCII))));
    }

    @Test
    public void rc4EncryptsWithTheKeyStreamAndDecryptsTheSameWay() {
        byte[] key = "Key".getBytes(StandardCharsets.US_ASCII);
        byte[] plain = "Plaintext".getBytes(StandardCharsets.US_ASCII);
        byte[] cipher = new byte[plain.length];
        Rc4Cipher rc4 = new Rc4Cipher();
        rc4.keySchedule(key, 0, key.length);
        rc4.process(plain, 0, plain.length, cipher, 0);
        assertEquals("bbf316e8d940af0ad3", hex(cipher));

        byte[] back = new byte[cipher.length];
        Rc4Cipher again = new Rc4Cipher();
        again.keySchedule(key, 0, key.length);
        again.process(cipher, 0, cipher.length, back, 0);
        assertArrayEquals(plain, back);
    }
}
