/*
 * Writes the DOCX extended-properties part. writeExtendedProperties asks the saver for a part
 * writer at /docProps/app.xml, opens the Properties root with its default and vt namespaces, then
 * writes statistics and metadata from the model's built-in properties in one fixed element order.
 * The two private helpers emit the HeadingPairs and TitlesOfParts vectors inside that sequence,
 * and several elements get literal values instead of model data.
 */
package app.rtf;

class ExtendedPropertiesWriter {
    /**
     * Each entry becomes one vt:variant in a vector whose size is the array length; for {"Title",
     * 1} that is size 2 with a vt:lpstr variant followed by a vt:i4 variant. An empty array writes
     * nothing at all.
     */
    private static void writeHeadingPairs(DocxElementWriter writer, Object[] values) {
        if (values.length == 0) {
            return;
        }
        writer.startElement("HeadingPairs");
        // <HeadingPairs>
        writer.startElement("vt:vector");
        // <vt:vector>
        writer.writeIntAttribute("size", values.length);
        // Both attributes go on vt:vector while it is still the open element, before the first
        // vt:variant child starts.
        writer.writeAttribute("baseType", "variant");

        for (Object value : values) {
            writer.startElement("vt:variant");
            // <vt:variant>
            if (value instanceof String) {
                writer.writeTextElement("vt:lpstr", (String) value);
                // <vt:lpstr>
            }
            else if (value instanceof Integer) {
                writer.writeIntTextElement("vt:i4", (Integer) value);
                // <vt:i4>
            }
            else {
                // Any other type, null included, fails the whole part instead of writing an empty
                // variant.
                throw new IllegalStateException("Unexpected value type in heading pairs.");
            }
            writer.endElement();
            // </vt:variant>
        }
        writer.endElement();
        // </vt:vector>
        writer.endElement();
        // </HeadingPairs>
    }

    /**
     * Same vector layout as the heading pairs, but every entry is a vt:lpstr title; size is the
     * number of titles, and an empty array emits no element.
     */
    private static void writeTitlesOfParts(DocxElementWriter writer, String[] titles) {
        if (titles.length == 0) {
            return;
        }
        writer.startElement("TitlesOfParts");
        // <TitlesOfParts>
        writer.startElement("vt:vector");
        // <vt:vector>
        writer.writeIntAttribute("size", titles.length);
        writer.writeAttribute("baseType", "lpstr");
        for (String title : titles) {
            writer.writeTextElement("vt:lpstr", title);
            // <vt:lpstr>
        }
        writer.endElement();
        // </vt:vector>
        writer.endElement();
        // </TitlesOfParts>
    }

    static void writeExtendedProperties(DocumentSaver saver) {
        // extended properties part
        DocxElementWriter writer;
        // createPart receives the part path, its content type and the relationship type; the
        // writer it returns is used for every element below.
        writer = saver.createPart("/docProps/app.xml",
                "application/vnd.openxmlformats-officedocument.extended-properties+xml",
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties");
        writer.startRootElement("Properties");
        // <Properties>
        writer.writeAttribute("xmlns", "http://schemas.openxmlformats.org/officeDocument/2006/extended-properties");
        writer.writeAttribute("xmlns:vt", "http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes");
        DocumentSummaryProperties props = saver.getDocumentModel().getBuiltInProperties();
        // Template, Manager and HyperlinkBase use writeOptionalElement, while Company and the
        // numeric counts are written unconditionally.
        writer.writeOptionalElement("Template", props.getTemplate());
        // <Template>
        writer.writeIntTextElement("TotalTime", props.getTotalEditingTime());
        // <TotalTime>
        writer.writeIntTextElement("Pages", props.getPages());
        // <Pages>
        writer.writeIntTextElement("Words", props.getWords());
        // <Words>
        writer.writeIntTextElement("Characters", props.getCharacters());
        // <Characters>
        writer.writeTextElement("Application", "Microsoft Office Word");
        // <Application>
        writer.writeIntTextElement("DocSecurity", props.getSecurity());
        // <DocSecurity>
        writer.writeIntTextElement("Lines", props.getLines());
        // <Lines>
        writer.writeIntTextElement("Paragraphs", props.getParagraphs());
        // <Paragraphs>
        writer.writeTextElement("ScaleCrop", "false");
        // <ScaleCrop>
        writeHeadingPairs(writer, props.getHeadingPairs());
        // Both vectors sit between ScaleCrop and Manager in the output; either helper returns
        // early when its array is empty.
        writeTitlesOfParts(writer, props.getTitlesOfParts());
        writer.writeOptionalElement("Manager", props.getManager());
        // <Manager>
        writer.writeTextElement("Company", props.getCompany());
        // <Company>
        writer.writeTextElement("LinksUpToDate", "false");
        // <LinksUpToDate>
        writer.writeIntTextElement("CharactersWithSpaces", props.getCharactersWithSpaces());
        // <CharactersWithSpaces>
        writer.writeTextElement("SharedDoc", "false");
        // <SharedDoc>
        writer.writeOptionalElement("HyperlinkBase", props.getHyperlinkBase2());
        // <HyperlinkBase>
        writer.writeTextElement("HyperlinksChanged", "false");
        // <HyperlinksChanged>
        writer.writeTextElement("AppVersion", "12.0000");
        // <AppVersion>
        writer.endDocument();
        // </Properties>
    }
}
