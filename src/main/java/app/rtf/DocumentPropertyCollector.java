/*
 * Gathers a set of names from a document into a caller's map. collect sets the shared fields,
 * walks the document so that emitChunk sees each chunk's properties, and then adds names from the
 * font table. When enabled, each chunk first has four numeric font ids replaced by face names from
 * that table. The map then receives the values under the four border keys as keys with null
 * values, so duplicates collapse.
 */
package app.rtf;

import java.util.Map;
import pdf.StringUtil;

@SuppressWarnings({"rawtypes"})
class DocumentPropertyCollector extends ElementWalker {
	private static int[] borderKeys = {
	    230, 270, 235, 240};
	private static int[] propertyKeys = {
	    65537, 65538, 65539, 65540, 131073, 131074, 131075, 131076};
	private boolean collectAll;
	private FontProperties source;
	private Map collected;

	private void copyStringProperty(FormatProperties properties,
	        int fromKey, int toKey) {
		// A present value must be an Integer id. The source key is dropped even when the table
		// gives no face, so the id does not survive either way.
		Object value = properties.getAttr(fromKey);
		if (value == null) {
			return;
		}
		int fontId = ((Integer)value).intValue();
		String face = source.getFontName(fontId);
		if (StringUtil.hasText(face)) {
			properties.setAttr(toKey, face);
		}
		properties.remove(fromKey);
	}

	private void copyBorderProperties(FormatProperties properties) {
		copyStringProperty(properties, 530, 230);
		copyStringProperty(properties, 560, 270);
		copyStringProperty(properties, 550, 235);
		copyStringProperty(properties, 540, 240);
	}
	
	private void collectKeys(FormatProperties properties) {
		for (int key : borderKeys) {
			Object value = properties.getAttr(key);
			if (value != null) {
				collected.put(value, null);
			}
		}
	}

	private void collectDefaults() {
		if (source != null) {
			for (int key : propertyKeys) {
				String name = source.getFontName(key);
				if (StringUtil.hasText(name)) {
					collected.put(name, null);
				}
			}
		}
		collected.put(FormatProperties.getProperty(230), null);
	}

	@Override
	protected void emitChunk(FormatProperties properties) {
		if (properties == null) {
			return;
		}
		// Conversion runs before collection because its target keys are exactly the ones
		// collectKeys reads, so the new face names are gathered in the same pass.
		if (collectAll) {
			copyBorderProperties(properties);
		}
		if (collected != null) {
			collectKeys(properties);
		}
	}

	void collect(DocumentBase document, Map destination, boolean enable) throws Exception {
		collectAll = enable;
		source = 
			document.buildText();
		collected = destination;
		document.accept(this);
		if (collected != null) {
			collectDefaults();
		}
	}
}
