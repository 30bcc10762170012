package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public abstract class PdfObject {
	protected String resourceName;
	protected DocumentContext document;
	private int objectNumber;

	protected PdfObject(DocumentContext context){
		document = context;
		// Object numbers are drawn from the document, one per constructed object.
		objectNumber = document.nextId();

		// Calls getType during construction, so overrides must return a constant that relies on no
		// subclass field.
		if (isResource()) {
			resourceName = generateResourceName();
		}
	}

	DocumentContext getDocument() {
		return document;
	}

	public abstract void write(PdfXrefTable writer) throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;

	int getObjectNumber() {
		return objectNumber;
	}

	boolean isResource() {
		return getType() != 0;
	}

	String getResourceName() {
		return resourceName;
	}

	String getReference() {
		// Indirect reference with a generation number that is always 0.
		return MessageFormatter.format("{0} 0 R", objectNumber);
	}

	/**
	 * Generate or retrieve a previously generated name of a document resource.
	 * 
	 * @return The resource name of this object.
	 * 
	 * The prefix is determined by the object type and the sequence by the count of resources of the same type.
	 */
	protected String generateResourceName() {
		if (!isResource()) {
			throw new IllegalStateException("Tried to generate a resource name not being a resource.");
		}

		if (resourceName != null) {
			return resourceName;
		}

		String prefix = ResourceDictionary.getPrefix(getType());
		// The sequence is one past the count of existing resources of this type; with two
		// existing, the name ends in 3.
		int sequence = document.getLayout().countResources(getType()) + 1;
		return MessageFormatter.format("{0}{1}", prefix, sequence);
	}

	protected KeyResult getEncryptor() {
		// The key is derived from the object number with generation 0; the result is null when
		// encryption is off.
		return document.getSettings().hasEncryption() ? document.getTokens().computeObjectKey(getObjectNumber(), 0) : null;
	}

	int getType() {
		return 0;
	}
}
