package pdf;

/**
 * Defines an encryption dictionary.
 */
public class EncryptionDictionary extends PdfObject {

	private int permissions;
	private byte[] ownerKey;
	private byte[] userKey;
	private byte[] encryptionKey;
	private int revision;
	private Rc4Cipher digest;
	private byte[] keyBuffer;

	/**
	 * Creates a new instance of EncryptionDictionary.
	 */
	public EncryptionDictionary(DocumentContext context, byte[] key) {
		super(context);

		keyBuffer = new byte[5];
		digest = new Rc4Cipher();

		PdfWriterOptions settings = context.getSettings();
		Encryption buff = settings.getEncryption();
		buff.validate();
		revision = buff.getRevision();
		// The standard handler needs bits 1 and 2 clear and bits 7, 8 and 13 to 32 set.
		permissions = (buff.getPermissions() | 0xFFFFF0C0) & ~3;
		int length = revision == 2 ? 5 : 16;
		byte[] user = pad(buff.getUserPassword());

		// The owner key is the padded user password encrypted with a key hashed from the owner
		// password, or from the user password when there is no owner password.
		String owner = buff.getOwnerPassword().length() > 0 ? buff.getOwnerPassword() : buff.getUserPassword();
		ownerKey = encrypt(hash(pad(owner), length), user);

		// The key hashes the padded user password, the owner key, the permissions low byte first
		// and the file identifier (key).
		encryptionKey = hash(java.nio.ByteBuffer.allocate(68 + key.length).order(java.nio.ByteOrder.LITTLE_ENDIAN)
				.put(user).put(ownerKey).putInt(permissions).put(key).array(), length);

		// Revision 2 encrypts the padding string; revision 3 encrypts the hash of the padding
		// string and the file identifier, and fills the last 16 bytes with zeros.
		if (revision == 2)
			userKey = encrypt(encryptionKey, PASSWORD_PAD);
		else
			userKey = java.util.Arrays.copyOf(encrypt(encryptionKey, MD5.hash(java.nio.ByteBuffer.allocate(32 + key.length)
					.put(PASSWORD_PAD).put(key).array())), 32);
	}

	/**
	 * The password's first 32 bytes, completed with the padding string.
	 */
	private static byte[] pad(String password) {
		byte[] result = java.util.Arrays.copyOf(password.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), 32);
		int count = Math.min(password.length(), 32);
		System.arraycopy(PASSWORD_PAD, 0, result, count, 32 - count);
		return result;
	}

	/**
	 * The first length bytes of the MD5 of input; revision 3 hashes them 50 more times.
	 */
	private byte[] hash(byte[] input, int length) {
		byte[] result = java.util.Arrays.copyOf(MD5.hash(input), length);
		for (int i = 0; revision == 3 && i < 50; i++)
			result = java.util.Arrays.copyOf(MD5.hash(result), length);
		return result;
	}

	/**
	 * The data encrypted with RC4; revision 3 encrypts it 19 more times, with every key byte
	 * XORed with the round number.
	 */
	private byte[] encrypt(byte[] key, byte[] data) {
		byte[] result = data.clone();
		byte[] roundKey = new byte[key.length];
		for (int round = 0; round < (revision == 3 ? 20 : 1); round++) {
			for (int i = 0; i < key.length; i++)
				roundKey[i] = (byte)(key[i] ^ round);
			digest.keySchedule(roundKey, 0, roundKey.length);
			digest.process(result, 0, result.length, result, 0);
		}
		return result;
	}

	/**
	 * Computes the object level key for the specified object and generation number.
	 */
	public KeyResult computeObjectKey(int objectNumber, int generationNumber) {
		// Build the object and generation bytes used to compute the object key.
		keyBuffer[0] = (byte)(objectNumber & 0xFF);
		// The object number contributes its low three bytes and the generation its low two, low
		// byte first. Object 0x012345 gives 45 23 01.
		keyBuffer[1] = (byte)((objectNumber >> 8) & 0xFF);
		keyBuffer[2] = (byte)(objectNumber >> 16);
		keyBuffer[3] = (byte)(generationNumber & 0xFF);
		keyBuffer[4] = (byte)(generationNumber >> 8);

		// keyBuffer is a reused field, so each call overwrites the previous call's input.
		MD5 ctx = new MD5();

		// Compute the object encryption key.
		ctx.update(encryptionKey, encryptionKey.length);
		ctx.update(keyBuffer, keyBuffer.length);

		// If the revision is 4, then include the key suffix.
		if (revision == 4)
			ctx.update(AES_SUFFIX, keyBuffer.length);

		ctx.finish();

		byte[] buff = ctx.getDigest();

		// Return the first (N+5) bytes, but no more than 16.
		int length = encryptionKey.length + 5;
		// A 5-byte key gives a 10-byte result, and a 16-byte key gives 21, which is capped to 16.
		if (length > 16) length = 16;
		return new KeyResult(buff, length);
	}

	/**
	 * Called to write the object state to the specified writer.
	 */
	@Override
	public void write(PdfXrefTable writer) {
		// Write the initial dictionary headers.
		writer.beginObject(this);
		writer.beginDict();

		// Write the standard dictionary requirements.
		writer.writeLine("/Filter /Standard");
		// O and U are written as hex strings.
		writer.writeKeyValue("/O", MessageFormatter.format("<{0}>", new Object[] { StringUtil.toHex(ownerKey) }));
		writer.writeKeyValue("/U", MessageFormatter.format("<{0}>", new Object[] { StringUtil.toHex(userKey) }));
		writer.writeNamedInt("/P", permissions);
		writer.writeNamedInt("/R", revision);

		// Write the embedded cipher details.
		switch (revision) {
		// Only revisions 2 and 3 can be written. Revision 3 also states a 128-bit key length, and
		// any other revision throws.
		case 2:
			writer.writeNamedInt("/V", 1);
			break;
		case 3:
			writer.writeNamedInt("/V", 2);
			writer.writeNamedInt("/Length", 128);
			break;
		default:
			// Unexpected method.
			throw new IllegalStateException("Unexpected encryption method.");
		}

		// Complete the dictionary structure.
		writer.endDict();
		writer.endObject();
	}

	private static byte[] PASSWORD_PAD = new byte[] {
	    (byte)0x28, (byte)0xBF, (byte)0x4E, (byte)0x5E, (byte)0x4E, (byte)0x75, (byte)0x8A, (byte)0x41,
	    (byte)0x64, (byte)0x00, (byte)0x4E, (byte)0x56, (byte)0xFF, (byte)0xFA, (byte)0x01, (byte)0x08,
	    (byte)0x2E, (byte)0x2E, (byte)0x00, (byte)0xB6, (byte)0xD0, (byte)0x68, (byte)0x3E, (byte)0x80,
	    (byte)0x2F, (byte)0x0C, (byte)0xA9, (byte)0xFE, (byte)0x64, (byte)0x53, (byte)0x69, (byte)0x7A
	};

	/**
	 * Suffix added to the key input when the revision is 4.
	 */
	private static byte[] AES_SUFFIX = new byte[]
	{
		0x73, 0x41, 0x6C, 0x54
	};
}
