package pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class EncryptionTest {

    private static final byte[] PAD = bytes("28BF4E5E4E758A4164004E56FFFA01082E2E00B6D0683E802F0CA9FE6453697A");

    private static byte[] bytes(String hex) {
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }

    private static String find(String pdf, String regex) {
        Matcher m = Pattern.compile(regex).matcher(pdf);
        assertTrue(regex, m.find());
        return m.group(1);
    }

    private static byte[] md5(byte[]... parts) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        for (byte[] part : parts) {
            md5.update(part);
        }
        return md5.digest();
    }

    private static byte[] rc4(byte[] key, byte[] data) throws Exception {
        Cipher rc4 = Cipher.getInstance("ARCFOUR");
        rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
        return rc4.doFinal(data);
    }

    @Test
    public void userKeyAndObjectsFollowTheStandardSecurityHandler() throws Exception {
        for (int revision = 2; revision <= 3; revision++) {
            Encryption encryption = new Encryption();
            encryption.setUserPassword("secret");
            encryption.setRevision(revision);
            PdfWriterOptions options = new PdfWriterOptions();
            options.setFilterType(0);
            options.setEncryption(encryption);
            String pdf = PdfDocumentTest.writeOnePage(options);
            String content = "1 0 0 -1 0 100 cm";
            assertFalse(pdf.contains(content));

            // The encryption key from the padded password, /O, /P low byte first and the file ID.
            byte[] owner = bytes(find(pdf, "/O <(\\w+)>"));
            int p = Integer.parseInt(find(pdf, "/P (-?\\d+)"));
            byte[] id = bytes(find(pdf, "/ID \\[<(\\w+)>"));
            byte[] password = Arrays.copyOf("secret".getBytes(StandardCharsets.ISO_8859_1), 32);
            System.arraycopy(PAD, 0, password, 6, 26);
            int length = revision == 2 ? 5 : 16;
            byte[] key = Arrays.copyOf(md5(password, owner, new byte[] { (byte) p, (byte) (p >> 8), (byte) (p >> 16), (byte) (p >> 24) }, id), length);
            byte[] user = rc4(key, PAD);
            if (revision == 3) {
                for (int i = 0; i < 50; i++) {
                    key = Arrays.copyOf(md5(key), length);
                }
                user = rc4(key, md5(PAD, id));
                for (int round = 1; round < 20; round++) {
                    byte[] roundKey = key.clone();
                    for (int i = 0; i < length; i++) {
                        roundKey[i] ^= round;
                    }
                    user = rc4(roundKey, user);
                }
                user = Arrays.copyOf(user, 32);
            }
            assertArrayEquals(user, bytes(find(pdf, "/U <(\\w+)>")));

            // Each stream decrypts with the key of its object: the key, the object number's low
            // three bytes and generation 0, hashed.
            Matcher stream = Pattern.compile("(\\d+) 0 obj\\r\\n<<[^\\r\\n]*>>stream\\r\\n").matcher(pdf);
            boolean found = false;
            while (stream.find()) {
                int number = Integer.parseInt(stream.group(1));
                byte[] data = pdf.substring(stream.end(), pdf.indexOf("\r\nendstream", stream.end())).getBytes(StandardCharsets.ISO_8859_1);
                byte[] objectKey = Arrays.copyOf(md5(key, new byte[] { (byte) number, (byte) (number >> 8), (byte) (number >> 16), 0, 0 }), Math.min(length + 5, 16));
                found |= new String(rc4(objectKey, data), StandardCharsets.ISO_8859_1).contains(content);
            }
            assertTrue(found);
        }
    }
}
