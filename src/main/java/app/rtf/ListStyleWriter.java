/*
 * Reads a list-style element through the parser into a ListState that holds a list definition,
 * then registers that state with the list styles. convertListStyles drives the run: first the
 * top-level attributes, then each number, bullet or image level child, then copies of named styles
 * onto the first nine levels. Each level converter reads its attributes, sets the level format and
 * text, and passes list-level-properties and text-properties children to their readers.
 */
package app.rtf;

import pdf.ColorModels;
import pdf.MessageFormatter;
import pdf.StringIndexMap;
import pdf.ValueFormats;
import pdf.XmlCursor;

class ListStyleWriter {

    /**
     * Local names looked up by position; the converters switch on the index, for example 3 for
     * num-format and 11 for bullet-char.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("list-level-style-number",
		    "list-level-style-bullet",
		    "list-level-style-image",
		    "num-format",
		    "display-levels",
		    "style-name",
		    "start-value",
		    "num-suffix",
		    "num-prefix",
		    "list-level-properties",
		    "text-properties",
		    "bullet-char");

    /**
     * Advances the parser and passes each remaining attribute of the list-style element to
     * ImportContext.parseFieldValue.
     */
    private static void writeLevels(ImportContext shapeContext, ListState listState) {
        XmlCursor parser = shapeContext.getParser();
        parser.advance();
        while (parser.hasMoreAttributes()) {
            ImportContext.parseFieldValue(parser, listState);
        }
    }

    private static void convertLevel(ImportContext shapeContext, ListState listState,
            ListLevel listLevel) {
        XmlCursor parser = shapeContext.getParser();
        // The format stays 255 unless a num-format attribute is present; the start value and the
        // number of displayed levels both default to 1.
        listLevel.setNumFormat(255);
        String num_suffix = "";
        String num_prefix = "";
        int startValue = 1;
        int level = 1;
        while (parser.hasMoreAttributes()) {
            switch (ATTRIBUTE_NAMES.indexOf(parser.getLocalName())) {
                default:
                    break;

                case 8:
                    num_prefix = parser.getText();
                    break;

                case 7:
                    num_suffix = parser.getText();
                    break;

                case 6:
                    startValue = parser.getIntValue();
                    break;

                case 4:
                    level = parser.getIntValue();
                    break;

                case 5:
                    // Stores the level's style name, unescaped, at the level index so that
                    // convertListStyles can look it up later.
                    listState.getItems().set(listLevel.getIndex(), StyleNames.decodeEscapes(parser.getText()));
                    break;

                case 3:
                    listLevel.setNumFormat(StyleConverter.gradientTypeOf(parser.getText()));
                    break;
            }
        }
        listLevel.setStartValue(startValue);
        listLevel.setText(listLevel.getText() + num_prefix);
        // Appends one character per displayed level, whose code is that level's index, joined by
        // dots and framed by prefix and suffix. Example: index 2, display-levels 2, prefix "(" and
        // suffix ")" give "(", char 1, ".", char 2, ")".
        for (int i = listLevel.getIndex() + 1 - level; i <= listLevel.getIndex(); i++) {
            listLevel.setText(listLevel.getText() + (char) i);
            if (i != listLevel.getIndex()) {
                listLevel.setText(listLevel.getText() + ".");
            }
        }

        listLevel.setText(listLevel.getText() + num_suffix);
        // Reads children until the number element ends; text properties are copied onto the level
        // only when they are not empty.
        while (parser.findElement("list-level-style-number")) {
            switch (ATTRIBUTE_NAMES.indexOf(parser.getLocalName())) {
                default:
                    parser.skipElement();
                    break;

                case 9:
                    ListLevelReader.readListLevel(shapeContext, listLevel);
                    break;

                case 10:
                    FormatProperties formatProperties = CssRunConverter.buildLevelProperties(shapeContext, listState);
                    if (formatProperties.size() > 0) {
                        formatProperties.copyAttrsTo((NodeAttributes) listLevel.getAttributes());
                    }
                    break;
            }
        }
    }

    static void convertListStyles(ImportContext shapeContext, boolean definition) {
        ListState listState = new ListState();
        // Starts from the list that the document's list levels resolve for index 1.
        listState.setList(shapeContext.getDocumentContext().getListLevels().resolveLevelByIndex(1));
        writeLevels(shapeContext, listState);
        convertListStyleElements(shapeContext, listState);
        // Looks up each level's stored style name with fallback; only SectionState entries with
        // non-empty properties are copied onto that level.
        for (int i = 0; i < 9; i++) {
            StyleEntry styleEntry = shapeContext.getListStyles().findWithFallback((String) listState.getItems().get(i), null, shapeContext.isInText());
            if (styleEntry == null || !(styleEntry instanceof SectionState)) {
                continue;
            }
            FormatProperties formatProperties = ColorModels.cast(styleEntry, SectionState.class).getCursor();
            if (formatProperties != null && formatProperties.size() > 0) {
                formatProperties.copyAttrsTo((NodeAttributes) listState.getList().getStyleDefinition().get(i).getAttributes());
            }
        }

        shapeContext.getListStyles().indexOf(listState, shapeContext.isInText(), definition);
    }

    private static void convertListStyleElements(ImportContext shapeContext, ListState listState) {
        XmlCursor parser = shapeContext.getParser();
        parser.advance();
        // The first level starts at 1 before any child element can change it.
        listState.getList().getStyleDefinition().get(0).setStartValue(1);
        while (parser.findElement("list-style")) {
            switch (ATTRIBUTE_NAMES.indexOf(parser.getLocalName())) {
                case 0:
                case 1:
                case 2:
                    convertLevelElement(shapeContext, listState);
                    break;

                default:
                    parser.skipElement();
                    break;
            }
        }
    }

    /**
     * Uses format 23 and the bullet-char text, which stays empty when the attribute is absent;
     * children are read the same way as for number levels.
     */
    private static void convertBulletLevel(ImportContext shapeContext, ListState listState,
            ListLevel listLevel) {
        XmlCursor parser = shapeContext.getParser();
        listLevel.setNumFormat(23);
        String bulletText = "";
        while (parser.hasMoreAttributes()) {
            switch (ATTRIBUTE_NAMES.indexOf(parser.getLocalName())) {
                default:
                    break;

                case 11:
                    bulletText = parser.getText();
                    break;

                case 5:
                    listState.getItems().set(listLevel.getIndex(), StyleNames.decodeEscapes(parser.getText()));
                    break;
            }
        }
        listLevel.setText(bulletText);
        while (parser.findElement("list-level-style-bullet")) {
            switch (ATTRIBUTE_NAMES.indexOf(parser.getLocalName())) {
                default:
                    parser.skipElement();
                    break;

                case 9:
                    ListLevelReader.readListLevel(shapeContext, listLevel);
                    break;

                case 10:
                    FormatProperties formatProperties = CssRunConverter.buildLevelProperties(shapeContext, listState);
                    if (formatProperties.size() > 0) {
                        formatProperties.copyAttrsTo((NodeAttributes) listLevel.getAttributes());
                    }
                    break;
            }
        }
    }

    private static void convertLevelElement(ImportContext shapeContext, ListState listState) {
        XmlCursor parser = shapeContext.getParser();
        // The level attribute is 1-based and defaults to 1, so level="3" selects index 2; levels
        // rejected by isValidLevel are ignored.
        int i = ValueFormats.parseIntLenient(parser.getAttribute("level", "1")) - 1;
        parser.advance();
        if (ListLevel.isValidLevel(i)) {
            ListLevel listLevel = listState.getList().getStyleDefinition().get(i);
            switch (ATTRIBUTE_NAMES.indexOf(parser.getLocalName())) {
                case 0:
                    convertLevel(shapeContext, listState, listLevel);
                    break;

                case 1:
                    convertBulletLevel(shapeContext, listState, listLevel);
                    break;

                case 2:
                    convertImageLevel(shapeContext, listState, listLevel);
                    break;
            }
            // Any properties the ListState holds as current after the level is read are copied
            // onto that level.
            if (listState.getCurrent() != null) {
                listState.getCurrent().copyAttrsTo((NodeAttributes) listLevel.getAttributes());
            }
        }
    }

    /**
     * Image levels use format 23, a single fixed character and a shape registered as the bullet
     * image. Only list-level-properties children are read; all others, including text properties,
     * are skipped.
     */
    private static void convertImageLevel(ImportContext shapeContext, ListState listState,
            ListLevel listLevel) {
        XmlCursor parser = shapeContext.getParser();
        listLevel.setNumFormat(23);
        ShapeObject shapeObject = new ShapeObject(shapeContext.getDocumentContext(), 75);
        shapeObject.setProperty(4097, Integer.valueOf(0));
        ImageLinkParser.addImageSources(shapeContext, shapeObject);
        listLevel.setText(MessageFormatter.repeat('\uf0b7', 1));
        listLevel.setBulletImage(shapeContext.getDocumentContext().getListLevels().addBulletShape(shapeObject));
        while (parser.findElement("list-level-style-image")) {
            switch (ATTRIBUTE_NAMES.indexOf(parser.getLocalName())) {
                default:
                    parser.skipElement();
                    break;

                case 9:
                    ListLevelReader.readListLevel(shapeContext, listLevel);
                    break;
            }
        }

    }
}
