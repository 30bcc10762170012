package app.rtf;

import pdf.StringUtil;

//
//  /// Represents RTF encryption settings.
public class EncryptionSettings implements Cloneable {
	private KeyDerivation cipher;
	private String password;
	private boolean encrypted;

	//
	///**
	// Initializes a new instance of the <see cref="EncryptionSettings"/> class.
	// */
	EncryptionSettings() {
		this.password = "";
		cipher = new KeyDerivation();
	}

	//
	///**
	// Use the initialized password ot derive the key if password is specified.
	// */
	void applyPasswordTo() {
		// A key is derived only when the password has text and no key exists yet. An existing key
		// is never replaced here.
		if (StringUtil.hasText(password) && this.cipher.isKeyMissing())
			this.cipher.initFromPassword(password);
	}

	//
	///**
	// Sets the password for encryption.
	// <remarks>When <see cref="Password" /> is provided,
	// it will be used to derive the encryption key.</remarks>
	// */
	public void setPassword(String value) {
		// Null is rejected; an empty string is accepted.
		StringUtil.requireNonNull((Object) value, "password");
		this.password = value;
		// Dropping the old key makes the next applyPasswordTo derive a key from the new password.
		this.cipher.derivedKey = null;
	}

	//
	///**
	// Sets a value indicating whether the RTF content should be encrypted.
	// <remarks>When <b>true</b> and <see cref="Password" /> is set,
	// the RTF will be encrypted with the password specified.</remarks>
	// */
	public void setEncrypted(boolean bValue) {
		this.encrypted = bValue;
	}

	//
	///**
	// Gets the cipher.
	// */
	KeyDerivation getCipher() {
		return this.cipher;
	}

	//
	///**
	// Creates a deep copy of the settings.
	// */
	EncryptionSettings copy() {
		EncryptionSettings clone = (EncryptionSettings) cloneSelf();
		// The cipher is copied so the clone and the original do not share key state.
		clone.cipher = this.cipher.copy();
		return clone;
	}

	//
	///**
	// Gets the password.
	// */
	String getPassword() {
		return this.password;
	}

	//
	///**
	// Gets a value indicating whether the RTF content should be encrypted.
	// */
	public boolean isEncrypted() {
		return this.encrypted;
	}

	//
	///**
	// Determines whether a password or key is available.
	// */
	public boolean isProtected() {
		// Either a non-empty password or an existing key counts as protection.
		return StringUtil.hasText(password) || !this.cipher.isKeyMissing();
	}

	//
	///**
	// Makes a shallow clone of this instance.
	// */
	protected Object cloneSelf() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
