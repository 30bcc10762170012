/*
 * RC4 stream cipher. keySchedule fills the 256-byte permutation from a key and resets both
 * indices; process XORs input with the keystream into an output buffer. State carries over between
 * process calls, so consecutive calls continue one keystream, and encrypting and decrypting are
 * the same operation. keySchedule must run first.
 */
package pdf;

class Rc4Cipher {
    private int i;
    private int j;
    private byte[] state = new byte[256];

    public Rc4Cipher() {
    }

    public void keySchedule(byte[] key, int offset, int length) {
        int k = 0;
        for (int n = 0; n < 256; ++n) {
            this.state[n] = (byte)n;
        }
        this.j = this.i = 0;
        int l = 0;
        int keyIndex = 0;
        while (l < 256) {
            int keyByte = key[keyIndex + offset] & 0xFF;
            k = (keyByte + (this.state[l] & 0xFF) + k & 0xFF);
            byte v = this.state[l];
            this.state[l] = this.state[k];
            this.state[k] = v;
            ++l;
            ++keyIndex;
            // The key repeats: a 5-byte key supplies bytes 0 to 4, then starts again from byte 0.
            // A length of 0 throws ArithmeticException here.
            keyIndex %= length;
        }
    }

    public void process(byte[] in, int offset, int length, byte[] out, int outOffset) {
        int k = length + offset;
        int outByte = 0;
        for (int kx = offset; kx < k; ++kx) {
            this.i = this.i + 1 & 0xFF;
            this.j = (this.state[this.i] & 0xFF) + this.j & 0xFF;
            byte v = this.state[this.i];
            this.state[this.i] = this.state[this.j];
            this.state[this.j] = v;
            byte inByte = in[kx];
            outByte = (this.state[(this.state[this.i] & 0xFF) + (this.state[this.j] & 0xFF) & 0xFF] & 0xFF ^ (inByte & 0xFF));
            // in and out may be the same array when offset equals outOffset, because each byte is
            // read before it is written.
            out[kx - offset + outOffset] = (byte)outByte;
        }
    }
}
