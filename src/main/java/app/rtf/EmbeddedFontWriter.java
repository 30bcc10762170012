package app.rtf;

import java.io.IOException;
import java.util.ArrayList;
import pdf.ByteStream;
import pdf.FileStream;
import pdf.MessageFormatter;
import pdf.PathUtil;

/**
 * Saves the font files embedded in a document next to an HTML export and gives the @font-face
 * rules that load them. With an owner (a saving callback) each file goes to the owner as a part
 * instead of to the fonts folder, the way ImageEncoder hands over images.
 */
class EmbeddedFontWriter extends ResourcePath {
    /**
     * The embedded files of a font, by slot: regular, bold, italic, bold italic.
     */
    private static final int EMBEDDED_FILES = 1;

    private int counter;

    EmbeddedFontWriter(String path, ElementListener owner, String folder, String relFolder, String basePath)
            throws IOException {
        super(path, owner, folder, relFolder, basePath);
        // With an owner, generated file names start with "font".
        if (this.owner != null) {
            this.absolutePrefix = "font";
        }
    }

    /**
     * One @font-face rule per embedded font file of the document's fonts, each with the font's
     * family name, the weight and style of its slot, and a src url of the saved file. A document
     * without embedded fonts gives an empty list.
     */
    ArrayList<CssStyle> getFontFaces(Document2 document, SaveOptions options) throws IOException {
        ArrayList<CssStyle> faces = new ArrayList<CssStyle>();
        for (StyleSettings font : document.getTextStyles()) {
            FontData[] files = font.getCells(EMBEDDED_FILES);
            if (files == null) {
                continue;
            }
            for (int slot = 0; slot < files.length; slot++) {
                if (files[slot] == null) {
                    continue;
                }
                String url = save(files[slot].getData());
                CssStyle face = new CssStyle();
                face.setText("font-family", font.getType());
                face.setRawText("font-weight", (slot & 1) != 0 ? "bold" : "normal");
                face.setRawText("font-style", (slot & 2) != 0 ? "italic" : "normal");
                face.setRawText("src", MessageFormatter.format("url('{0}')", new Object[] { url }));
                faces.add(face);
            }
        }
        return faces;
    }

    /**
     * Writes one font file and returns the address the style sheet uses for it.
     */
    private String save(byte[] data) throws IOException {
        String name = MessageFormatter.format("{0}.{1}.ttf", new Object[] { this.absolutePrefix, Integer.valueOf(++this.counter) });
        if (this.owner != null) {
            this.owner.onElement(new EmbeddedBinaryPart("application/x-font-ttf", name, data));
            return name;
        }
        requireFolder();
        ByteStream sink = new FileStream(PathUtil.join(this.folder, name), 2);
        try {
            sink.write(data, 0, data.length);
        } finally {
            sink.close();
        }
        return resolve(name);
    }
}
