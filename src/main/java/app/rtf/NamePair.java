package app.rtf;

/**
 * Represents a pair of names: a name and its alias.
 *
 */
class NamePair implements Cloneable {

	private String alias;
	private String name;

	/**
	 * Initializes a new instance of the NamePair class.
	 *
	 * @param name
	 *            Value used for both the name and the alias.
	 */
	NamePair(String name) {
		// The alias is the same string as the name.
		this(name, name);
	}

	/**
	 * Initializes a new instance of the NamePair class.
	 *
	 * @param name
	 *            The name.
	 * @param alias
	 *            The alias.
	 */
	NamePair(String name, String alias) {
		this.alias = alias;
		this.name = name;
	}

	/**
	 * Gets the name.
	 *
	 * @return The name.
	 */
	String getName() {
		return this.name;
	}

	/**
	 * Copies current name/alias pair.
	 *
	 * @return The NamePair copy.
	 */
	NamePair copy() {
		// Object.clone copies fields by reference, so both strings are shared with the copy.
		return (NamePair) cloneObject();
	}

	/**
	 * Gets the alias.
	 *
	 * @return The alias.
	 */
	String getAlias() {
		return this.alias;
	}

	/**
	 * Cannot fail while the class implements Cloneable. The checked exception is rethrown
	 * unchecked.
	 */
	protected Object cloneObject() {
		try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

}
