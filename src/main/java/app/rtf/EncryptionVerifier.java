/*
 * Reads an encryption verifier record in fixed order: a salt size that must be 16, the salt, a
 * 16-byte verifier, a hash size, then a 32-byte (sha256) or 20-byte hash.
 */
package app.rtf;

import pdf.BinaryReader;

class EncryptionVerifier {
  int saltSize;
  byte[] salt;
  byte[] verifier;
  int verifierHashSize;
  byte[] verifierHash;

  EncryptionVerifier(BinaryReader reader, boolean sha256) {
    this.saltSize = reader.readInt();
    if (this.saltSize != 16) {
      throw new IllegalStateException("Unexpected salt size.");
    }
    this.salt = reader.readBytes(this.saltSize);
    this.verifier = reader.readBytes(16);
    this.verifierHashSize = reader.readInt();
    this.verifierHash = reader.readBytes(sha256 ? 32 : 20);
  }
}
