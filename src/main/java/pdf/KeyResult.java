package pdf;

/**
 * The RC4 key of one object: the first length bytes of key.
 */
public class KeyResult {
    private final byte[] key;
    private final int length;

    public KeyResult(byte[] key, int length) {
        this.key = key;
        this.length = length;
    }

    /**
     * The data encrypted with a fresh cipher, so every call starts from the key's first state.
     */
    public byte[] encrypt(byte[] data) {
        Rc4Cipher cipher = new Rc4Cipher();
        cipher.keySchedule(key, 0, length);
        byte[] result = new byte[data.length];
        cipher.process(data, 0, data.length, result, 0);
        return result;
    }

    /**
     * A stream that encrypts whatever is written to it on its way to stream.
     */
    public ByteStream wrap(ByteStream stream) {
        return new EncryptingOutputStream(stream, key, 0, length);
    }
}
