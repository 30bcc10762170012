/*
 * Builds an AES cipher in decrypt mode from a raw key and copies one byte stream through it into
 * another.
 */
package pdf;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {

    public static Cipher createAesCipher(byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        // ECB without padding decrypts each 16-byte block alone; init rejects keys that are not
        // 16, 24 or 32 bytes long.
        Cipher inOutCipher = Cipher.getInstance("AES/ECB/NoPadding");
        inOutCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return inOutCipher;
    }

    public static void decryptStream(ByteStream in, ByteStream out, Cipher aesCipher) {
        CipherInputStream stream = new CipherInputStream(
                new WrappedInputStream(in), aesCipher);
        StreamUtils.copyFrom(stream, out);
    }
}
