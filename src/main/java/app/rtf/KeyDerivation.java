/*
 * Derives a key by hashing a random 16-byte salt plus an input with SHA-1, then rehashing the
 * result 50000 times. It also maps hash-algorithm names to numeric ids and back.
 */
package app.rtf;

import java.security.SecureRandom;
import java.util.HashMap;
import pdf.ByteUtils;
import pdf.Encoding;
import pdf.MapUtil;
import pdf.Sha1Digest;
import pdf.StringUtil;
import pdf.ValueFormats;

class KeyDerivation
	implements Cloneable
{
	// Placeholder salt (16 bytes)
	static byte SALT[] = {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
		0, 0, 0, 0, 0, 0
	};
	private static HashMap NAME_TO_ID;
	private static HashMap ID_TO_NAME;
	private static Object ALGORITHM_PAIRS[] = {
		"MD2", new Integer(1), "MD4", new Integer(2), "MD5", new Integer(3), "RIPEMD-128", new Integer(6), "RIPEMD-160", new Integer(7), 
		"SHA-1", new Integer(4), "SHA-256", new Integer(12), "SHA-384", new Integer(13), "SHA-512", new Integer(14), "WHIRLPOOL", 
		new Integer(15)
	};
	byte derivedKey[];
	byte salt[];
	int algorithmId;
	int iterationCount;

	/**
	 * Each call returns new random bytes from SecureRandom, so two derivations of the same input
	 * get different salts and keys.
	 */
	private static byte[] newSalt()
	{
		byte generated[] = new byte[SALT.length];
		new SecureRandom().nextBytes(generated);
		return generated;
	}

	/**
	 * Each round copies the previous 20-byte digest into a 24-byte buffer and writes the round
	 * index i into the last 4 bytes. It then hashes that buffer. With cycles 0, the result is the
	 * single first digest of data.
	 */
	private static byte[] deriveKey(byte[] data, int cycles)
	{
		Sha1Digest digest = new Sha1Digest();
		byte stash[] = digest.digest(data);
		byte padded[] = new byte[24];
		for (int i = 0; i < cycles; i++)
		{
			System.arraycopy(stash, 0, padded, 0, stash.length);
			StringUtil.putInt(i, padded, 20);
			stash = digest.digest(padded);
		}

		return stash;
	}

	/**
	 * Unknown names fall back to 15, the id listed for "WHIRLPOOL".
	 */
	static int getAlgorithmId(String label)
	{
		return ((Integer)MapUtil.lookup(NAME_TO_ID, label, new Integer(15))).intValue();
	}

	static String getAlgorithmName(int code)
	{
		return (String)MapUtil.lookup(ID_TO_NAME, new Integer(code));
	}

	/**
	 * Object.clone is shallow, so the copy shares the derivedKey and salt arrays with the
	 * original.
	 */
	KeyDerivation copy()
	{
		return (KeyDerivation)cloneObject();
	}

	void initFromIndex(int seed)
	{
		// Id 4 is "SHA-1" in the table, matching the Sha1Digest used by deriveKey.
		algorithmId = 4;
		iterationCount = 50000;
		salt = newSalt();
		// The buffer is 32 bytes: the salt fills bytes 0 to 15, and the seed text is copied from
		// byte 16. The seed has its int bytes reversed and is formatted as 8 hex digits. It fills
		// the second half exactly when the encoding uses two bytes per character.
		byte data[] = new byte[32];
		System.arraycopy(salt, 0, data, 0, salt.length);
		String seedStr = ValueFormats.formatHex8(ByteUtils.reverseIntBytes(seed));
		byte seedBytes[] = Encoding.getUnicode().getBytes(seedStr);
		System.arraycopy(seedBytes, 0, data, 16, seedBytes.length);
		derivedKey = deriveKey(data, iterationCount);
	}

	void initFromPassword(String password)
	{
		algorithmId = 4;
		iterationCount = 50000;
		salt = newSalt();
		byte pwdBytes[] = Encoding.getUnicode().getBytes(password);
		// The buffer is sized to the salt plus the encoded password, so passwords of any length
		// fit.
		byte payload[] = new byte[16 + pwdBytes.length];
		System.arraycopy(salt, 0, payload, 0, salt.length);
		System.arraycopy(pwdBytes, 0, payload, 16, pwdBytes.length);
		derivedKey = deriveKey(payload, iterationCount);
	}

	/**
	 * True until one of the init methods has run.
	 */
	boolean isKeyMissing()
	{
		return derivedKey == null;
	}

	protected Object cloneObject()
	{
		try
		{
			return this.clone();
		}
		catch (CloneNotSupportedException err)
		{
			// The class implements Cloneable, so this path is not expected. Any such failure is
			// rethrown unchecked.
			throw new IllegalStateException(err);
		}
	}

	/**
	 * ALGORITHM_PAIRS is declared earlier in the class, so it is already set when this block runs.
	 */
	static 
	{
		NAME_TO_ID = new HashMap();
		ID_TO_NAME = new HashMap();
		MapUtil.putPairs(ALGORITHM_PAIRS, NAME_TO_ID, ID_TO_NAME);
	}
}
