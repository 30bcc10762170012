package app.rtf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.rules.TemporaryFolder;

/**
 * Hand-written WordprocessingML 2003 inputs (format 31), for tests that open a document to reach
 * another part: a body of paragraphs, runs and tables in a temporary file.
 */
final class WordMl {

    private WordMl() {
    }

    /** A .xml file in the folder holding a document with this body. */
    static File file(TemporaryFolder folder, String body) throws Exception {
        return file(folder, "", body);
    }

    /** The same, with these document properties (w:docPr children, if any) before the body. */
    static File file(TemporaryFolder folder, String docPr, String body) throws Exception {
        File file = File.createTempFile("input", ".xml", folder.getRoot());
        Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n<w:wordDocument"
                + " xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\" xml:space=\"preserve\">"
                + (docPr.isEmpty() ? "" : "<w:docPr>" + docPr + "</w:docPr>") + "<w:body>"
                + body + "</w:body></w:wordDocument>").getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** A paragraph with these paragraph properties (w:pPr children) and runs. */
    static String p(String props, String runs) {
        return "<w:p><w:pPr>" + props + "</w:pPr>" + runs + "</w:p>";
    }

    /** A run of plain text, or of bold text. */
    static String r(String text, boolean bold) {
        return "<w:r>" + (bold ? "<w:rPr><w:b/></w:rPr>" : "") + "<w:t>" + text + "</w:t></w:r>";
    }

    /** A table row: one cell of the given width in twips for each paragraph's runs. */
    static String row(int width, String... cells) {
        StringBuilder row = new StringBuilder("<w:tr>");
        for (String runs : cells) {
            row.append("<w:tc><w:tcPr><w:tcW w:w=\"").append(width).append("\" w:type=\"dxa\"/></w:tcPr>")
                    .append(p("", runs)).append("</w:tc>");
        }
        return row.append("</w:tr>").toString();
    }

    /** A table of rows whose grid has the given column widths in twips. */
    static String table(int width, int columns, String rows) {
        StringBuilder grid = new StringBuilder("<w:tbl><w:tblGrid>");
        for (int i = 0; i < columns; i++) grid.append("<w:gridCol w:w=\"").append(width).append("\"/>");
        return grid.append("</w:tblGrid>").append(rows).append("</w:tbl>").toString();
    }
}
