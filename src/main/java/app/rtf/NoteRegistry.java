/*
 * Loads footnotes and endnotes from their relationship parts during construction and serves them
 * by type and numeric id. Type 0 selects the footnote map, part and element name; type 1 selects
 * the endnote ones. Each note element with id text is stored by id as a Footnote. If instead its
 * type attribute parses to something other than -1, it becomes a FieldNode stored in the
 * document's note separators under that type.
 */
package app.rtf;

import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.MessageFormatter;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.ValueFormats;
import pdf.XmlCursor;

class NoteRegistry {
  private static final StringIndexMap noteAttributes = new StringIndexMap(new String[] {"type", "id"});
  private HashMap endnotes = new HashMap();
  private HashMap footnotes = new HashMap();
  private PackageReader document;

  NoteRegistry(PackageReader document) throws IOException, ParserConfigurationException, SAXException {
    this.document = document;
    // Footnotes are read before endnotes; each load opens and pops its own reader.
    loadNotes(0);
    loadNotes(1);
  }

  private void loadNotes(int type) throws IOException, ParserConfigurationException, SAXException {
    String noteType;
    String elementName;
    HashMap store;
    boolean isEndnote;
    switch (type) {
      case 0:
        store = this.footnotes;
        noteType = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/footnotes";
        elementName = "footnote";
        isEndnote = false;
        break;
      case 1:
        store = this.endnotes;
        noteType = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/endnotes";
        elementName = "endnote";
        isEndnote = true;
        break;
      default:
        throw new IllegalStateException("Unknown footnote type.");
    }

    XmlCursor reader = this.document.openRelatedPart(noteType);
    if (reader == null) {
      return;
    }
    // Steps onto the root element, whose name then bounds the child loop.
    reader.advance();
    String rootName = reader.getLocalName();
    while (reader.findElement(rootName)) {
      if (MessageFormatter.areEqual(reader.getLocalName(), elementName)) {
        String idValue = null;
        // Without a type attribute this stays -1, so the element becomes an ordinary note.
        int noteType2 = -1;
        while (reader.hasMoreAttributes()) {
          int index = noteAttributes.indexOf(reader.getLocalName());
          switch (index) {
            case 0:
              noteType2 = ValueConverter2.parseNoteType(reader.getText(), isEndnote);
              break;
            case 1:
              idValue = reader.getText();
          }
        }
        // An element without id text gets no entry in either map.
        if (StringUtil.hasText(idValue)) {
          if (noteType2 == -1) {
            Footnote note = new Footnote(this.document.getDocumentContext(), type);
            BodyElementParser.parseWithProps(this.document, note);
            int noteId = ValueFormats.parseIntLenient(idValue);
            // A repeated id replaces the note stored earlier under it.
            store.put(noteId, note);
          } else {
            FieldNode field = new FieldNode(this.document.getDocumentContext(), noteType2);
            BodyElementParser.parseWithProps(this.document, field);
            this.document.getDocument().getNoteSeparators().put(noteType2, field);
          }
        }
      } else {
        reader.skipElement();
      }
    }
    // Reached only after a successful open, keeping open and pop paired.
    this.document.popReader();
  }

  Footnote getNote(int type, int id) {
    HashMap store;
    switch (type) {
      case 0:
        store = this.footnotes;
        break;
      case 1:
        store = this.endnotes;
        break;
      default:
        throw new IllegalStateException("Unknown footnote type.");
    }

    // Returns null for an id that was never loaded.
    return (Footnote)store.get(id);
  }
}
