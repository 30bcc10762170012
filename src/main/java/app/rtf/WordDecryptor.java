/*
 * Checks a Word document password and decrypts the document's streams with RC4 keys derived
 * through MD5. decrypt reads the encryption header from the table stream. verifyPassword then
 * hashes the password and salt into the shared cipher digest and tests that digest against the
 * stored verifier. After that, decryptStream swaps plain copies of the table, WordDocument and
 * Data streams into the file. Every RC4 key comes from appendBlockIndex, which reads the cipher
 * digest, so verifyPassword must run before any stream is decrypted.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.ByteArrayUtils;
import pdf.ByteBuffer2;
import pdf.CompoundFile;
import pdf.Encoding;
import pdf.MD5;

class WordDecryptor {
    /**
     * Holds the intermediate digest built by verifyPassword; every block key uses its first 5
     * bytes.
     */
    private MD5 cipher = new MD5();

    private void appendBlockIndex(long blockIndex, Rc4Cipher rc4) {
        // Builds one padded MD5 block by hand: 5 digest bytes, the block index as 4 little-endian
        // bytes, 0x80, and at byte 56 a bit count of 72, which is 9 data bytes times 8.
        byte[] block = new byte[64];
        System.arraycopy(this.cipher.getDigest(), 0, block, 0, 5);
        // Keeps the low 32 bits, the only ones written below.
        long index = blockIndex & 4294967295L;
        block[5] = (byte)((int)(index & 255L));
        block[6] = (byte)((int)(index >> 8 & 255L));
        block[7] = (byte)((int)(index >> 16 & 255L));
        block[8] = (byte)((int)(index >> 24 & 255L));
        block[9] = -128;
        block[56] = 72;
        MD5 blockHash = new MD5();
        blockHash.update(block, 64);
        blockHash.writeDigest();
        rc4.initKey(blockHash.getDigest());
    }

    private void decryptStream(CompoundFile file, String streamName, Rc4Cipher rc4) {
        ByteBuffer2 source = (ByteBuffer2)file.getRoot().getStream(streamName);
        // A stream that is not in the file is left unchanged.
        if (source != null) {
            source.seek(0L);
            ByteBuffer2 target = new ByteBuffer2();
            // Each stream starts again at block 0, so one Rc4Cipher serves all three streams in
            // turn.
            this.appendBlockIndex(0L, rc4);
            byte[] buffer = new byte[16];
            long blockIndex = 0L;

            int position = 0;
            while (position < source.getLength()) {
                int read = source.read(buffer, 0, buffer.length);
                rc4.xorStream(buffer, read);
                target.write(buffer, 0, read);
                position += read;
                // A new key is derived for every 512-byte block
                if (position % 512 == 0) {
                    ++blockIndex;
                    this.appendBlockIndex(blockIndex, rc4);
                }
            }

            target.seek(0L);
            file.getRoot().setStream(streamName, target);
        }
    }

    private boolean verifyPassword(String password, byte[] salt, byte[] encryptedVerifier, byte[] encryptedVerifierHash) {
        MD5 passwordHash = new MD5();
        // The password block already carries MD5 padding and its bit length, so one update per
        // 64-byte block hashes it.
        byte[] block = passwordBytes(password);
        passwordHash.update(block, 64);
        if (block.length > 64) {
            byte[] tail = new byte[64];
            System.arraycopy(block, 64, tail, 0, 64);
            passwordHash.update(tail, 64);
        }
        passwordHash.writeDigest();

        // Feeds 16 repetitions of the first 5 hash bytes followed by the salt through the digest in 64-byte blocks
        int position = 0;
        int hashOffset = 0;
        int length = 5;
        while (position != 16) {
            int remaining = 64 - position;
            if (remaining < 5) {
                length = remaining;
            }

            System.arraycopy(passwordHash.getDigest(), hashOffset, block, position, length);
            position += length;
            if (position != 64) {
                System.arraycopy(salt, 0, block, position, 16);
                position += 16;
                hashOffset = 0;
                length = 5;
            } else {
                this.cipher.update(block, 64);
                hashOffset = length;
                length = 5 - length;
                position = 0;
            }
        }

        // Pads the final block: 0x80 follows the last 16 salt bytes, and bytes 56 and 57 hold the
        // bit count 0x0A80 = 2688 for the 336 bytes fed in (16 times 21).
        block[16] = -128;
        ByteArrayUtils.fill(block, (byte)0, 17, 47);
        block[56] = -128;
        block[57] = 10;
        this.cipher.update(block, 64);
        this.cipher.writeDigest();
        Rc4Cipher rc4 = new Rc4Cipher();
        // Block 0 key; the verifier and then its hash are decrypted back to back on one keystream,
        // so their order matters.
        this.appendBlockIndex(0L, rc4);
        rc4.xorStream(encryptedVerifier, 16);
        rc4.xorStream(encryptedVerifierHash, 16);
        // The 16 decrypted verifier bytes are padded in place as one MD5 block with bit count 0x80
        // = 128 at byte 56, which is why decrypt allocates 64 bytes for it.
        encryptedVerifier[16] = -128;
        ByteArrayUtils.fill(encryptedVerifier, (byte)0, 17, 47);
        encryptedVerifier[56] = -128;
        MD5 verifierHash = new MD5();
        verifierHash.update(encryptedVerifier, 64);
        verifierHash.writeDigest();
        byte[] digest = verifierHash.getDigest();
        byte[] expected = encryptedVerifierHash;
        // The password is right when the MD5 of the decrypted verifier equals the first 16 bytes
        // of the decrypted verifier hash.
        return ByteArrayUtils.prefixEquals(digest, expected, 16);
    }

    /**
     * Only the first 28 characters are used. 0x80 follows the UTF-16 bytes and the last 8 bytes
     * hold the little-endian bit count, so 5 characters give 10 bytes, or 80 bits. A second
     * 64-byte block is added when the padding and bit count do not fit in the first.
     */
    private static byte[] passwordBytes(String password) {
        String text = password == null ? "" : password;
        int length = Math.min(text.length(), 28);
        // 28 characters fill 56 bytes, so 0x80 lands at byte 56 and a 128-byte array is needed.
        byte[] block = new byte[length * 2 < 56 ? 64 : 128];
        Encoding.getUnicode().encodeRange(text, 0, length, block, 0);
        block[length * 2] = -128;
        int bits = length << 4;
        block[block.length - 8] = (byte)bits;
        block[block.length - 7] = (byte)(bits >> 8);
        return block;
    }

    void decrypt(CompoundFile file, String tableStreamName, String password) throws FormatException, ConversionException {
        ByteBuffer2 header = file.getRoot().getStream(tableStreamName);
        BinaryReader reader = new BinaryReader(header);
        // The leading 32-bit value picks the scheme: only 65537 is decrypted, the next two values
        // raise ConversionException and any other value raises IllegalStateException.
        switch(reader.readInt()) {
            case 65537:
                // Read in order: a 16-byte salt, the 16-byte encrypted verifier and the 16-byte
                // encrypted verifier hash.
                byte[] salt = reader.readBytes(16);
                byte[] verifier = new byte[64];
                reader.read(verifier, 0, 16);
                byte[] verifierHash = reader.readBytes(16);
                // A wrong password stops here, before any stream is replaced.
                if (!this.verifyPassword(password, salt, verifier, verifierHash)) {
                    throw new FormatException("The document password is incorrect.");
                }

                Rc4Cipher rc4 = new Rc4Cipher();
                this.decryptStream(file, tableStreamName, rc4);
                this.decryptStream(file, "WordDocument", rc4);
                this.decryptStream(file, "Data", rc4);
                break;
            case 131074:
            case 131075:
                throw new ConversionException("The document is encrypted using the RC4 CryptoAPI Encryption and this not currently supported.");
            default:
                throw new IllegalStateException("Unexpected encryption version.");
        }

    }
}
