/*
 * Builds a field from an element's instr attribute by appending, in order, a field begin node, the
 * instruction text, a WrapperNode, the result content read from the builder, and an end node. All
 * three marker nodes carry the field type looked up from the first word of the instruction.
 */
package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.ColorModels;
import pdf.MessageFormatter;
import pdf.XmlCursor;

class FieldInstructionParser {

    static void parse(AbstractDocumentBuilder builder) throws IOException, ParserConfigurationException, SAXException {
        XmlCursor settings = builder.getSettings();

        DocumentBase document = builder.getDocumentContext();
        String expression = settings.getAttribute("instr", "");
        // Trimmed so that the first word is the keyword: an instruction " PAGE x" gives PAGE as
        // parts[0].
        String[] parts = MessageFormatter.split(MessageFormatter.trim(expression, ' '), ' ');
        int fieldId = FieldCodeTypes.idOf(parts[0]);
        builder.appendNode(new FieldBeginChar(document, new FormatProperties(), fieldId));
        TextNode instructionText = new TextNode(document, expression);
        builder.appendNode(instructionText);
        builder.appendNode(new WrapperNode(document, new FormatProperties(), fieldId));
        // With pending content, ContentDispatcher parses the result; otherwise it is read as an
        // element sequence.
        boolean pending = builder.hasPending();
        if (pending) {
            ContentDispatcher.parseSequence(builder);

        } else
            ElementReader.readSequence(builder);

        // the field end takes the formatting of the last node read, if it has one
        RtfNode valueContainer = ColorModels.tryCast(builder.getCurrentNode().getLastChild2(), RtfNode.class);

        FormatProperties properties = valueContainer != null ? (FormatProperties) valueContainer.getProperties().cloneAttrs() : new FormatProperties();

        builder.appendNode(new ToggleElement(document, properties, fieldId, true));
    }
}
