package app.rtf;

import static org.junit.Assert.*;

import org.junit.Test;
import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ByteBuffer2;

public class RtfRtfdocTest {

    // Token kinds of RtfLexer: 1 control word, 2 group start, 3 group end, 4 text, 5 end of input.
    private static ControlWordHandler3 tokenizer(String rtf) throws Exception {
        return new ControlWordHandler3(new ByteBuffer2(rtf.getBytes("ISO-8859-1")));
    }

    private static RtfLexer next(ControlWordHandler3 t, int type) {
        t.parse();
        RtfLexer token = t.getToken();
        assertEquals(type, token.getType());
        return token;
    }

    private static void word(ControlWordHandler3 t, String keyword, int param) {
        RtfLexer token = next(t, 1);
        assertEquals(keyword, token.readBufferedText());
        assertEquals(param, token.getNumericValue());
    }

    private static void text(ControlWordHandler3 t, String text) {
        assertEquals(text, next(t, 4).getControlText());
    }

    @Test
    public void tokenizerSplitsControlWordsGroupsAndText() throws Exception {
        ControlWordHandler3 t = tokenizer("{\\rtf1\\b0 Hi\\'e9\r\n\\fs-24\\li360 {\\u8212?x}\\b\\par}");
        next(t, 2);
        word(t, "\\rtf", 1);
        assertFalse(next(t, 1).isOn());
        text(t, "Hi\u00e9");
        word(t, "\\fs", -24);
        word(t, "\\li", 360);
        next(t, 2);
        text(t, "\u2014");
        text(t, "x");
        next(t, 3);
        assertTrue(next(t, 1).isOn());
        word(t, "\\par", 0);
        next(t, 3);
        next(t, 5);
    }

    @Test
    public void unicodeFallbackFollowsUcCountGroupsAndBinaryData() throws Exception {
        ControlWordHandler3 t = tokenizer(
                "{\\uc2\\u1071\\'c0\\'c1z}\\u1072?y{\\uc3\\u1073?}w\\bin2 {}\\~\\{\\uc0\\u1074 v");
        next(t, 2);
        word(t, "\\uc", 2);
        // Two fallback characters, each \'hh counting as one, are skipped.
        text(t, "\u042f");
        text(t, "z");
        // The group end restores the skip count of 1.
        next(t, 3);
        text(t, "\u0430");
        text(t, "y");
        // A brace ends the skip early and is still read as a group end.
        next(t, 2);
        word(t, "\\uc", 3);
        text(t, "\u0431");
        next(t, 3);
        text(t, "w");
        // The bytes after \bin are taken raw, not as braces.
        RtfLexer bin = next(t, 1);
        assertEquals("\\bin", bin.readBufferedText());
        assertArrayEquals(new byte[] { '{', '}' }, bin.getBinaryData());
        text(t, "\u00a0");
        text(t, "{");
        word(t, "\\uc", 0);
        text(t, "\u0432");
        text(t, "v");
        next(t, 5);
    }

    @Test
    public void zeroWidthControlWordsGiveTheirOwnCharacters() throws Exception {
        ControlWordHandler3 t = tokenizer("\\zwbo\\zwnbo\\zwj\\zwnj");
        text(t, "\u200b");
        text(t, "\ufeff");
        text(t, "\u200d");
        text(t, "\u200c");
        next(t, 5);
    }

    @Test
    public void fibPointsTheReaderAtTheWrittenPieceTable() {
        PieceTable pieces = new PieceTable();
        pieces.indexOf(new ListLevelInfo(0, 5, 1024, true));
        pieces.indexOf(new ListLevelInfo(5, 9, 2048, false));
        ByteBuffer2 table = new ByteBuffer2();
        table.write(new byte[7], 0, 7);
        FileInformationBlock fib = new FileInformationBlock();
        fib.textStart = 1536;
        fib.mainTextLength = 9;
        fib.useOneTable = true;
        fib.pieceTableOffset = (int) table.getPosition();
        pieces.write(new BinaryWriter(table));
        fib.pieceTableLength = (int) table.getPosition() - fib.pieceTableOffset;
        ByteBuffer2 word = new ByteBuffer2();
        fib.write(word);
        byte[] bytes = word.toArray();
        assertEquals(0xA5EC, (bytes[0] & 0xFF) | (bytes[1] & 0xFF) << 8);
        assertEquals(7, bytes[418]);   // the clx offset of the entry table
        BinaryReader reader = new BinaryReader(new ByteBuffer2(bytes));
        FileInformationBlock read = new FileInformationBlock(reader);
        read.readFcLcbTable(reader);
        assertEquals(1536, read.textStart);
        assertEquals(9, read.mainTextLength);
        assertEquals("1Table", read.tableStreamName());

        PieceTable back = new PieceTable(read, new BinaryReader(new ByteBuffer2(table.toArray())));
        assertEquals(2, back.size());
        assertEquals(9, back.getEntry(1).getGeometry().getEnd());
        assertEquals(1024, back.getEntry(0).size);
        assertTrue(back.getEntry(0).fixedSize);
        assertEquals(2048, back.getEntry(1).size);
        assertFalse(back.getEntry(1).fixedSize);
        assertEquals(1, back.findPiece(5));
        assertEquals(-1, back.findPiece(9));
    }
}
