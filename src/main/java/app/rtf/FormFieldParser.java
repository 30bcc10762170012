/*
 * Reads the children of an ffData element into a fresh DocumentSettings2 and hands it to the
 * reader once the loop ends. Each child's local name is looked up in one shared name table, and
 * the resulting index picks the setter. The textInput, checkBox and ddList children are read by
 * their own loops, which use the same table. Top-level children that are not in the table are
 * skipped.
 */
package app.rtf;

import pdf.StringIndexMap;

class FormFieldParser {
	/**
	 * Positions matter, because the switch cases use these indices: for example, 10 is type, 11 is
	 * val and 13 is default.
	 */
	private static final StringIndexMap propertyNames = new StringIndexMap("name", "enabled", "calcOnExit", "entryMacro", "exitMacro", "helpText", "statusText", "textInput", "checkBox", "ddList", "type", "val", "maxLength", "default", "format", "size", "sizeAuto", "checked", "result", "listEntry");

	static void parseFormFieldData(RtfReader reader) {
		DocumentSettings2 data = new DocumentSettings2();

		while(reader.findElement("ffData")) {
			int propIndex = propertyNames.indexOf(reader.getLocalName());
			switch(propIndex) {
				case 0:
					data.setHeader(reader.getValAttribute());
					break;
				case 1:
					data.setActive(reader.getValBoolean());
					break;
				case 2:
					data.setLocked(reader.getValBoolean());
					break;
				case 3:
					data.setTitle(reader.getValAttribute());
					break;
				case 4:
					data.setSubtitle(reader.getValAttribute());
					break;
				case 5:
					// Set to true first, so a helpText without a type attribute keeps true. A type
					// attribute keeps it true only when its text is 'text', and val goes to
					// setFooter.
					data.setPinned(true);

					while(reader.hasMoreAttributes()) {
						switch(propertyNames.indexOf(reader.getLocalName())) {
							case 10:
								data.setPinned("text".equals(reader.getText()));
								break;
							case 11:
								data.setFooter(reader.getText());
						}
					}
					break;
				case 6:
					// Same pattern as helpText: true unless a type attribute is not 'text', and
					// val goes to setPrefix.
					data.setSealed(true);

					while(reader.hasMoreAttributes()) {
						switch(propertyNames.indexOf(reader.getLocalName())) {
							case 10:
								data.setSealed("text".equals(reader.getText()));
								break;
							case 11:
								data.setPrefix(reader.getText());
						}
					}
					break;
				case 7:
					parseTextInputProperties(reader, data);
					break;
				case 8:
					parseCheckBoxProperties(reader, data);
					break;
				case 9:
					parseDropDownProperties(reader, data);
					break;
				default:
					reader.skipElement();
			}
		}

		// The settings are stored only after every child has been read.
		reader.setSettings(data);
	}

	private static void parseTextInputProperties(RtfReader reader, DocumentSettings2 properties) {
		while(reader.findElement("textInput")) {
			switch(propertyNames.indexOf(reader.getLocalName())) {
				case 10:
					properties.setSpacing(ValueConverter2.convertType(reader.getValAttribute()));
					break;
				case 12:
					properties.setLevel(reader.getValInt());
					break;
				case 13:
					properties.setSuffix(reader.getValAttribute());
					break;
				case 14:
					properties.setNote(reader.getValAttribute());
			}
		}

	}

	private static void parseCheckBoxProperties(RtfReader reader, DocumentSettings2 properties) {
		while(reader.findElement("checkBox")) {
			switch(propertyNames.indexOf(reader.getLocalName())) {
				case 13:
					properties.setSelected(reader.getValBoolean());
					break;
				case 15:
					// A size child turns visibility off and stores its measure. A later sizeAuto
					// child can set it again, so the order of the children decides the result.
					properties.setVisible(false);
					properties.setCount(reader.getMeasureInt());
					break;
				case 16:
					properties.setVisible(reader.getValBoolean());
					break;
				case 17:
					properties.setEnabled(reader.getValBoolean());
			}
		}

	}

	private static void parseDropDownProperties(RtfReader reader, DocumentSettings2 properties) {
		while(reader.findElement("ddList")) {
			switch(propertyNames.indexOf(reader.getLocalName())) {
				case 13:
					properties.setOffset(reader.getValInt());
					break;
				case 18:
					properties.setIndex(reader.getValInt());
					break;
				case 19:
					// Each listEntry is added to the getBorders collection, in document order.
					properties.getBorders().add(reader.getValAttribute());
			}
		}

	}
}
