package app.rtf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.xml.namespace.QName;

import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingDeviceRGBColor;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.apache.poi.xwpf.usermodel.VerticalAlign;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFStyle;
import org.apache.xmlbeans.XmlCursor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTFonts;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTShd;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTStyle;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTStyles;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTabStop;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STHighlightColor;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STOnOff;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STShd;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STStyleType;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STTabJc;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STTabTlc;

/**
 * Strikethrough, superscript/subscript and emboss/engrave through the page layout into PDF: struck
 * words stay on the baseline at their size with lines through them, superscript is raised and
 * subscript lowered, both smaller, and emboss/engrave draw their offset copies only; each character
 * is drawn in the font of its slot.
 */
public class TextEffectsRenderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Every glyph drawn, in drawing order, overlapping copies kept, and the grey level of its fill. */
    private final List<TextPosition> glyphs = new ArrayList<>();
    private final List<Float> greys = new ArrayList<>();
    /** The stroked two-point lines: x from, x to, y (y down from the top of the page). */
    private final List<float[]> lines = new ArrayList<>();
    /** The filled four-point paths: x from, x to, and the red, green and blue of the fill. */
    private final List<float[]> fills = new ArrayList<>();
    private String text = "";

    private void render(File in) throws Exception {
        File pdfFile = new File(folder.getRoot(), "out.pdf");
        new Document2(in.getPath()).saveWithFormat(pdfFile.getPath(), DocumentLoader3.formatForExtension(".pdf"));
        try (PDDocument pdf = PDDocument.load(pdfFile)) {
            float height = pdf.getPage(0).getMediaBox().getHeight();
            new PDFTextStripper() {
                private final List<Point2D> path = new ArrayList<>();
                { addOperator(new SetNonStrokingDeviceRGBColor()); }
                @Override protected void processTextPosition(TextPosition g) {
                    glyphs.add(g);
                    greys.add(getGraphicsState().getNonStrokingColor().getComponents()[0]);
                }
                // Two-point paths stroked: "m", "l", "S", in page space through the current matrix.
                @Override protected void processOperator(Operator op, List<COSBase> args) throws IOException {
                    if (op.getName().equals("m")) {
                        path.clear();
                    }
                    if (op.getName().equals("m") || op.getName().equals("l")) {
                        path.add(getGraphicsState().getCurrentTransformationMatrix().transformPoint(
                                ((COSNumber) args.get(0)).floatValue(), ((COSNumber) args.get(1)).floatValue()));
                    }
                    if (op.getName().equals("S") && path.size() == 2) {
                        lines.add(new float[] { (float) path.get(0).getX(), (float) path.get(1).getX(), height - (float) path.get(0).getY() });
                    }
                    if (op.getName().equals("f*") && path.size() == 4) {
                        float[] rgb = getGraphicsState().getNonStrokingColor().getComponents();
                        fills.add(new float[] { (float) path.get(0).getX(), (float) path.get(1).getX(), rgb[0], rgb[1], rgb[2] });
                    }
                    super.processOperator(op, args);
                }
            }.getText(pdf);
        }
        StringBuilder all = new StringBuilder();
        for (TextPosition g : glyphs) {
            all.append(g.getUnicode());
        }
        text = all.toString();
    }

    /** The first glyph of word, searched from the given glyph on. */
    private TextPosition at(String word, int from) {
        int i = text.indexOf(word, from);
        assertTrue(word + " in " + text, i >= 0);
        return glyphs.get(i);
    }

    /** The lines crossing the word's glyphs between its baseline and its top. */
    private int linesThrough(String word) {
        TextPosition first = at(word, 0), last = glyphs.get(text.indexOf(word) + word.length() - 1);
        int n = 0;
        for (float[] l : lines) {
            float up = first.getYDirAdj() - l[2];
            n += up > 0 && up < first.getFontSizeInPt() * 0.5f
                    && Math.abs(l[0] - first.getXDirAdj()) < 0.5f
                    && Math.abs(l[1] - last.getXDirAdj() - last.getWidthDirAdj()) < 0.5f ? 1 : 0;
        }
        return n;
    }

    /** Raised (-1) or lowered (1) against the body text's baseline, and smaller than the body. */
    private void assertShifted(TextPosition g, TextPosition body, int direction) {
        assertTrue(g.getUnicode(), (g.getYDirAdj() - body.getYDirAdj()) * direction > 1f);
        assertTrue(g.getUnicode(), g.getFontSizeInPt() < body.getFontSizeInPt() * 0.8f);
    }

    @Test
    public void docxStrikeKindsSupSubAndEmbossEngraveEachDrawTheirOwnEffect() throws Exception {
        File in = folder.newFile("e.docx");
        String[] words = { "plain", "single", "double", "up", "down", "emboss", "engrave", "shadow" };
        List<Consumer<XWPFRun>> effects = List.of(r -> { }, r -> r.setStrikeThrough(true),
                r -> r.setDoubleStrikethrough(true), r -> r.setSubscript(VerticalAlign.SUPERSCRIPT),
                r -> r.setSubscript(VerticalAlign.SUBSCRIPT), r -> r.setEmbossed(true), r -> r.setImprinted(true),
                r -> r.setShadow(true));
        try (XWPFDocument docx = new XWPFDocument(); OutputStream out = new FileOutputStream(in)) {
            XWPFParagraph p = docx.createParagraph();
            for (int i = 0; i < words.length; i++) {
                // Each word a run of its own at 20 points, then a plain space.
                XWPFRun word = p.createRun(), space = p.createRun();
                word.setFontSize(20);
                word.setText(words[i]);
                effects.get(i).accept(word);
                space.setFontSize(20);
                space.setText(" ");
            }
            docx.write(out);
        }
        render(in);

        // Struck and shifted words are drawn once each: no offset copies of them.
        assertTrue(text, text.startsWith("plain single double up down "));
        TextPosition body = at("plain", 0);
        for (String word : new String[] { "single", "double" }) {
            assertEquals(body.getYDirAdj(), at(word, 0).getYDirAdj(), 0.01);
            assertEquals(body.getFontSizeInPt(), at(word, 0).getFontSizeInPt(), 0.01);
        }
        assertEquals(1, linesThrough("single"));
        assertEquals(2, linesThrough("double"));
        assertEquals(3, lines.size());
        assertShifted(at("up", 0), body, -1);
        assertShifted(at("down", 0), body, 1);
        // Each drawn three times at body size, the text last in black; the grey shade lies 0.8 point
        // below and right of the text under emboss (raised), above and left of it under engrave.
        for (String word : new String[] { "emboss", "engrave" }) {
            int shade = -1, copies = 0, last = -1;
            for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + 1), copies++) {
                assertEquals(body.getFontSizeInPt(), glyphs.get(i).getFontSizeInPt(), 0.01);
                shade = greys.get(i) > 0.5f ? i : shade;
                last = i;
            }
            assertEquals(3, copies);
            assertEquals(0f, greys.get(last), 0.01);
            float step = word.equals("emboss") ? 0.8f : -0.8f;
            assertEquals(step, glyphs.get(shade).getYDirAdj() - glyphs.get(last).getYDirAdj(), 0.05);
            assertEquals(step, glyphs.get(shade).getXDirAdj() - glyphs.get(last).getXDirAdj(), 0.05);
        }
        // A shadow is drawn as a copy beside the text.
        assertTrue(text.indexOf("shadow") != text.lastIndexOf("shadow"));
    }

    /** A highlighted run has its highlight filled behind it, a run's w:shd is filled once. */
    @Test
    public void docxHighlightIsFilledBehindItsTextAndShadingOnce() throws Exception {
        File in = folder.newFile("h.docx");
        try (XWPFDocument docx = new XWPFDocument(); OutputStream out = new FileOutputStream(in)) {
            XWPFParagraph p = docx.createParagraph();
            p.createRun().setText("Plain ");
            XWPFRun marked = p.createRun(), and = p.createRun(), shaded = p.createRun();
            marked.setText("Marked");
            marked.getCTR().addNewRPr().addNewHighlight().setVal(STHighlightColor.YELLOW);
            and.setText(" and ");
            shaded.setText("Shaded");
            CTShd shd = shaded.getCTR().addNewRPr().addNewShd();
            shd.setVal(STShd.CLEAR);
            shd.setFill("00FF00");
            docx.write(out);
        }
        render(in);

        assertEquals(2, fills.size());
        String[] words = { "Marked", "Shaded" };
        float[][] colours = { { 1, 1, 0 }, { 0, 1, 0 } };
        for (int i = 0; i < 2; i++) {
            TextPosition last = glyphs.get(text.indexOf(words[i]) + words[i].length() - 1);
            assertEquals(at(words[i], 0).getXDirAdj(), fills.get(i)[0], 0.5);
            assertEquals(last.getXDirAdj() + last.getWidthDirAdj(), fills.get(i)[1], 0.5);
            assertArrayEquals(colours[i], Arrays.copyOfRange(fills.get(i), 2, 5), 0.01f);
        }
    }

    /**
     * Hidden text (w:vanish) is not drawn and its line closes up; a paragraph hidden with its mark
     * takes no line.
     */
    @Test
    public void docxHiddenTextAndParagraphAreLeftOut() throws Exception {
        File in = folder.newFile("v.docx");
        try (XWPFDocument docx = new XWPFDocument(); OutputStream out = new FileOutputStream(in)) {
            XWPFParagraph p = docx.createParagraph(), gone = docx.createParagraph();
            p.createRun().setText("Shown ");
            XWPFRun hidden = p.createRun();
            hidden.setText("HIDDEN ");
            hidden.getCTR().addNewRPr().addNewVanish();
            p.createRun().setText("visible end");
            XWPFRun alsoHidden = gone.createRun();
            alsoHidden.setText("Gone");
            alsoHidden.getCTR().addNewRPr().addNewVanish();
            gone.getCTP().addNewPPr().addNewRPr().addNewVanish();
            docx.createParagraph().createRun().setText("Last");
            docx.write(out);
        }
        render(in);

        assertEquals("Shown visible endLast", text);
        TextPosition space = glyphs.get(text.indexOf(' '));
        assertEquals(space.getXDirAdj() + space.getWidthDirAdj(), at("visible", 0).getXDirAdj(), 0.5);
        // No dashed underline for the hidden words.
        assertEquals(0, lines.size());
        TextPosition shown = at("Shown", 0), last = at("Last", 0);
        assertEquals(shown.getXDirAdj(), last.getXDirAdj(), 0.01);
        assertTrue(last.getYDirAdj() - shown.getYDirAdj() < 2 * shown.getFontSizeInPt());
    }

    /** A right tab with a dot leader (a table of contents line): dots fill the gap before "12". */
    @Test
    public void docxTabLeaderDotsFillTheGapBeforeTheNumber() throws Exception {
        File in = folder.newFile("t.docx");
        try (XWPFDocument docx = new XWPFDocument(); OutputStream out = new FileOutputStream(in)) {
            XWPFParagraph p = docx.createParagraph();
            CTTabStop tab = p.getCTP().addNewPPr().addNewTabs().addNewTab();
            tab.setVal(STTabJc.RIGHT);
            tab.setPos(BigInteger.valueOf(9360));
            tab.setLeader(STTabTlc.DOT);
            p.createRun().setText("Chapter One");
            p.createRun().addTab();
            p.createRun().setText("12");
            docx.write(out);
        }
        render(in);

        assertTrue(text, text.matches("Chapter One\\.{20,}12"));
        // The dots start after "Chapter One" and end before "12", each within one dot's width.
        TextPosition e = at("e.", 0), dot = glyphs.get(text.indexOf('.')), last = glyphs.get(text.lastIndexOf('.'));
        float before = dot.getXDirAdj() - e.getXDirAdj() - e.getWidthDirAdj();
        float after = at("12", 0).getXDirAdj() - last.getXDirAdj() - last.getWidthDirAdj();
        assertTrue(before + " " + after, before >= 0 && before < dot.getWidthDirAdj() && after >= 0 && after < dot.getWidthDirAdj());
    }

    /**
     * A page border measured from the page (w:offsetFrom="page", 24 pt space, 1 pt lines) stands
     * with its lines' outer edges 24 pt from the Letter page's edges.
     */
    @Test
    public void docxPageBorderFromThePageStandsFromThePageEdges() throws Exception {
        File in = folder.newFile("b.docx");
        try (XWPFDocument docx = new XWPFDocument(); OutputStream out = new FileOutputStream(in)) {
            docx.createParagraph().createRun().setText("Bordered");
            String w = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";
            XmlCursor c = docx.getDocument().getBody().addNewSectPr().newCursor();
            c.toEndToken();
            c.beginElement(new QName(w, "pgBorders", "w"));
            c.insertAttributeWithValue(new QName(w, "offsetFrom", "w"), "page");
            for (String side : new String[] { "top", "left", "bottom", "right" }) {
                c.beginElement(new QName(w, side, "w"));
                c.insertAttributeWithValue(new QName(w, "val", "w"), "single");
                c.insertAttributeWithValue(new QName(w, "sz", "w"), "8");
                c.insertAttributeWithValue(new QName(w, "space", "w"), "24");
                c.toNextToken();
            }
            c.dispose();
            docx.write(out);
        }
        render(in);

        // The vertical lines' x and the horizontal lines' y (from the top), each line's centre half
        // its width inside its outer edge.
        List<Float> xs = new ArrayList<>(), ys = new ArrayList<>();
        for (float[] l : lines) {
            (l[0] == l[1] ? xs : ys).add(l[0] == l[1] ? l[0] : l[2]);
        }
        xs.sort(null);
        ys.sort(null);
        assertEquals(List.of(24.5f, 612 - 24.5f), xs);
        assertEquals(List.of(24.5f, 792 - 24.5f), ys);
    }

    /**
     * Text in the Normal style with ASCII and high-ANSI font DejaVu Serif and complex-script font
     * DejaVu Sans Mono: "café" is drawn in DejaVu Serif, and the line number, styled from the first
     * document style in the high-ANSI slot (3), in DejaVu Serif too.
     */
    @Test
    public void docxTextAndLineNumberTakeTheFontOfTheirSlot() throws Exception {
        File in = folder.newFile("f.docx");
        try (XWPFDocument docx = new XWPFDocument(); OutputStream out = new FileOutputStream(in)) {
            CTStyle normal = CTStyle.Factory.newInstance();
            normal.setType(STStyleType.PARAGRAPH);
            normal.setStyleId("Normal");
            normal.setDefault(STOnOff.ON);
            CTFonts fonts = normal.addNewRPr().addNewRFonts();
            fonts.setAscii("DejaVu Serif");
            fonts.setHAnsi("DejaVu Serif");
            fonts.setCs("DejaVu Sans Mono");
            docx.createStyles().addStyle(new XWPFStyle(normal));
            docx.createParagraph().createRun().setText("caf\u00e9");
            XmlCursor c = docx.getDocument().getBody().addNewSectPr().newCursor();
            c.toEndToken();
            String w = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";
            c.beginElement(new QName(w, "lnNumType", "w"));
            c.insertAttributeWithValue(new QName(w, "countBy", "w"), "1");
            c.dispose();
            docx.write(out);
        }
        render(in);

        assertEquals("1caf\u00e9", text);
        for (TextPosition g : glyphs) {
            String font = g.getFont().getName();
            assertTrue(g.getUnicode() + " in " + font, font.endsWith("DejaVuSerif"));
        }
    }

    /**
     * The document's default run font (w:rPrDefault, no Normal style) reaches the text that names
     * none of its own: "Hello café" is drawn in DejaVu Serif, a run with its own font in that font.
     */
    @Test
    public void docxTextWithoutFontTakesTheDocumentDefaultFont() throws Exception {
        File in = folder.newFile("d.docx");
        try (XWPFDocument docx = new XWPFDocument(); OutputStream out = new FileOutputStream(in)) {
            CTStyles styles = CTStyles.Factory.newInstance();
            CTRPr defaults = styles.addNewDocDefaults().addNewRPrDefault().addNewRPr();
            CTFonts fonts = defaults.addNewRFonts();
            fonts.setAscii("DejaVu Serif");
            fonts.setHAnsi("DejaVu Serif");
            defaults.addNewSz().setVal(BigInteger.valueOf(24));
            docx.createStyles().setStyles(styles);
            XWPFParagraph p = docx.createParagraph();
            p.createRun().setText("Hello caf\u00e9 ");
            p.createRun().setFontFamily("DejaVu Sans Mono");
            p.getRuns().get(1).setText("Mono");
            docx.write(out);
        }
        render(in);

        assertEquals("Hello caf\u00e9 Mono", text);
        // The letters only; a space takes the high-ANSI slot (3).
        for (int i = 0; i < glyphs.size(); i++) {
            String font = glyphs.get(i).getFont().getName();
            assertTrue(glyphs.get(i).getUnicode() + " in " + font, text.charAt(i) == ' '
                    || font.endsWith(i < text.indexOf("Mono") ? "DejaVuSerif" : "DejaVuSansMono"));
        }
    }
}
