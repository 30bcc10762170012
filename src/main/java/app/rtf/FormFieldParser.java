package app.rtf;

import pdf.StringIndexMap;

/**
 * Reads ffData children into a DocumentSettings2 and hands it to the reader. Every switch uses
 * indexes from propertyNames, so reordering that list changes all the cases.
 */
class FormFieldParser {
	private static final StringIndexMap propertyNames = new StringIndexMap("name", "enabled", "calcOnExit", "entryMacro", "exitMacro", "helpText", "statusText", "textInput", "checkBox", "ddList", "type", "val", "maxLength", "default", "format", "size", "sizeAuto", "checked", "result", "listEntry");

	static void parseFormFieldData(RtfReader reader) {
		DocumentSettings2 data = new DocumentSettings2();

		// Unknown children are skipped so the reader moves past them.
		while(reader.moveToNextChild("ffData")) {
			int propIndex = propertyNames.indexOf(reader.getLocalName());
			switch(propIndex) {
				case 0:
					data.setHeader(reader.readStringValue());
					break;
				case 1:
					data.setActive(reader.readBooleanValue());
					break;
				case 2:
					data.setLocked(reader.readBooleanValue());
					break;
				case 3:
					data.setTitle(reader.readStringValue());
					break;
				case 4:
					data.setSubtitle(reader.readStringValue());
					break;
				case 5:
					// Set before the attributes are read, so it stays true unless a "type"
					// attribute with a value other than "text" is present.
					data.setPinned(true);

					while(reader.moveToNextAttribute()) {
						switch(propertyNames.indexOf(reader.getLocalName())) {
							// Indexes 10 and 11 are the "type" and "val" attributes.
							case 10:
								data.setPinned("text".equals(reader.getValue()));
								break;
							case 11:
								data.setFooter(reader.getValue());
						}
					}
					break;
				case 6:
					// As for helpText, this stays true unless "type" is present and is not "text".
					data.setSealed(true);

					while(reader.moveToNextAttribute()) {
						switch(propertyNames.indexOf(reader.getLocalName())) {
							case 10:
								data.setSealed("text".equals(reader.getValue()));
								break;
							case 11:
								data.setPrefix(reader.getValue());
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
					reader.skip();
			}
		}

		reader.setFormFieldData(data);
	}

	private static void parseTextInputProperties(RtfReader reader, DocumentSettings2 properties) {
		while(reader.moveToNextChild("textInput")) {
			switch(propertyNames.indexOf(reader.getLocalName())) {
				case 10:
					properties.setSpacing(ValueConverter2.convertType(reader.readStringValue()));
					break;
				case 12:
					properties.setLevel(reader.readIntValue());
					break;
				case 13:
					properties.setSuffix(reader.readStringValue());
					break;
				case 14:
					properties.setNote(reader.readStringValue());
			}
		}

	}

	private static void parseCheckBoxProperties(RtfReader reader, DocumentSettings2 properties) {
		while(reader.moveToNextChild("checkBox")) {
			switch(propertyNames.indexOf(reader.getLocalName())) {
				case 13:
					properties.setSelected(reader.readBooleanValue());
					break;
				case 15:
					// "size" turns visibility off before storing the measure, so a later
					// "sizeAuto" can turn it back on; the result depends on child order.
					properties.setVisible(false);
					properties.setCount(reader.readMeasure());
					break;
				case 16:
					properties.setVisible(reader.readBooleanValue());
					break;
				case 17:
					properties.setEnabled(reader.readBooleanValue());
			}
		}

	}

	private static void parseDropDownProperties(RtfReader reader, DocumentSettings2 properties) {
		while(reader.moveToNextChild("ddList")) {
			switch(propertyNames.indexOf(reader.getLocalName())) {
				case 13:
					properties.setOffset(reader.readIntValue());
					break;
				case 18:
					properties.setIndex(reader.readIntValue());
					break;
				case 19:
					// Each listEntry is appended in document order.
					properties.getBorders().add(reader.readStringValue());
			}
		}

	}
}
