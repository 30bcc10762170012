/*
 * Checks a document password and then decrypts a stream with an AES cipher. The constructor
 * accepts only a header with the expected size, algorithm id and hash id. verifyPassword derives a
 * key from the password and salt, decrypts the stored verifier and its hash, and compares them.
 * transform decrypts with the cipher that verifyPassword stored, so a call to verifyPassword must
 * come first.
 */
package app.rtf;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class PasswordVerifier {
    private Cipher cipher;
    private BoxHeader encryptionInfo;
    private EncryptionVerifier keyData;

    PasswordVerifier(BoxHeader header, EncryptionVerifier verifier) {
        if (header.headerSize != 36) {
            throw new IllegalStateException("Unexpected encryption flags.");
        } else {
            int algorithmId = header.version;
            if (algorithmId != 26126 && algorithmId != 26127 && algorithmId != 26128) {
                throw new IllegalStateException("Unexpected encryption algorithm id.");
            } else if (header.flags != 32772) {
                throw new IllegalStateException("Unexpected encryption algorithm hash id.");
            } else {
                this.encryptionInfo = header;
                this.keyData = verifier;
            }
        }
    }

    private byte[] deriveKey(int keySizeBits, pdf.Sha1Digest digest, String password) {
        // The key is the first keySizeBits / 8 bytes of two padded digests joined; keySizeBits
        // must fit in their combined length or arraycopy throws, and a count of 128 takes 16
        // bytes.
        byte[] hash = iteratedHash(digest, password, this.keyData.salt);
        byte[] inner = hmacPad(digest, (byte)54, hash);
        byte[] outer = hmacPad(digest, (byte)92, hash);
        byte[] combined = new byte[inner.length + outer.length];
        System.arraycopy(inner, 0, combined, 0, inner.length);
        System.arraycopy(outer, 0, combined, inner.length, outer.length);
        byte[] key = new byte[keySizeBits / 8];
        System.arraycopy(combined, 0, key, 0, key.length);
        return key;
    }

    private static byte[] hmacPad(pdf.Sha1Digest digest, byte fill, byte[] input) {
        // Fills a 64-byte block with fill and XORs input over its start before hashing all 64
        // bytes; input longer than 64 bytes throws ArrayIndexOutOfBoundsException.
        byte[] buffer = new byte[64];

        int index;
        for(index = 0; index < buffer.length; ++index) {
            buffer[index] = fill;
        }

        for(index = 0; index < input.length; ++index) {
            buffer[index] = (byte)((buffer[index] & 255) ^ input[index] & 255);
        }

        return digest.digest(buffer);
    }

    /**
     * A null password is hashed as empty. Inside the loop the counter comes before the hash, but
     * the final round puts the hash first and a zero block index after it; both are little-endian.
     */
    private static byte[] iteratedHash(pdf.Sha1Digest digest, String password, byte[] salt) {
        if (password == null) {
            password = "";
        }

        byte[] passwordBytes = pdf.Encoding.getUnicode().getBytes(password);
        byte[] buffer = new byte[salt.length + passwordBytes.length];
        System.arraycopy(salt, 0, buffer, 0, salt.length);
        System.arraycopy(passwordBytes, 0, buffer, salt.length, passwordBytes.length);
        byte[] hash = digest.digest(buffer);
        // Sized for a four-byte counter plus one digest; the final step reuses it, so every digest
        // must have the same length.
        buffer = new byte[hash.length + 4];

        int iteration;
        // 50000 rounds with counter values 0 to 49999.
        for(iteration = 0; iteration < 50000; ++iteration) {
            pdf.StringUtil.putInt(iteration, buffer, 0);
            System.arraycopy(hash, 0, buffer, 4, hash.length);
            hash = digest.digest(buffer);
        }

        System.arraycopy(hash, 0, buffer, 0, hash.length);
        pdf.StringUtil.putInt(0, buffer, hash.length);
        return digest.digest(buffer);
    }

    void transform(pdf.ByteStream input, pdf.ByteStream output) throws IOException {
        input.setOffset(0L);
        // Reads the plain length from the first eight bytes, grows the output to a multiple of 512
        // for decryption, then cuts it back; e.g. 1000 becomes 1024, then 1000.
        long length = (new pdf.BinaryReader(input)).readLong();
        output.setOffset(0L);
        output.resize(pdf.StringUtil.roundUp(length, 512));
        pdf.AesDecryptor.decryptStream(input, output, this.cipher);
        output.resize(length);
        output.setOffset(0L);
    }

    void verifyPassword(String password) throws FormatException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        pdf.Sha1Digest digest = new pdf.Sha1Digest();
        // Each call replaces the cipher that transform uses.
        this.cipher = pdf.AesDecryptor.createAesCipher(this.deriveKey(this.encryptionInfo.count, digest, password));
        byte[] source = this.keyData.verifier;
        byte[] verifier = this.cipher.doFinal(source, 0, source.length);
        source = this.keyData.verifierHash;
        byte[] verifierHash = this.cipher.doFinal(source, 0, source.length);
        // Only the first verifierHashSize bytes of the decrypted hash are compared with the digest
        // of the decrypted verifier; any mismatch means the password is wrong.
        if (!pdf.ByteArrayUtils.prefixEquals(verifierHash, digest.digest(verifier), this.keyData.verifierHashSize)) {
            throw new FormatException("The document password is incorrect.");
        }
    }
}
