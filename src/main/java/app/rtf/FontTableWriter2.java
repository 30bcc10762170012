/*
 * Writes one key-derivation profile as a control group named by fontId, or nothing when its key is
 * missing. The group holds an int 1, a length of 40 plus the key and salt lengths, another 1, the
 * algorithm id plus 32768, the iteration count, both lengths, 12 zero bytes, then the key and the
 * salt.
 */
package app.rtf;

class FontTableWriter2 {
    static void writeFontEntry(RtfWriter writer, String fontId, KeyDerivation profile) {
        if (profile.isKeyMissing()) {
            return;
        }
        writer.openControl(fontId);
        writer.writeInt(1);
        writer.writeInt(40 + profile.derivedKey.length + profile.salt.length);
        writer.writeInt(1);
        writer.writeInt(profile.algorithmId + 32768);
        writer.writeInt(profile.iterationCount);
        writer.writeInt(profile.derivedKey.length);
        writer.writeInt(profile.salt.length);
        writer.writeBytes(new byte[12]);
        writer.writeBytes(profile.derivedKey);
        writer.writeBytes(profile.salt);
        writer.closeGroup();
    }
}
