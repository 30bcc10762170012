/*
 * Tokenizes RTF, turning symbol control words into characters and decoding encoded text through
 * the current code page. After the base tokenizer reads a token, parse acts on its type. Type 1
 * tokens are looked up in CONTROL_WORDS and the matching character is written to the buffer. Type
 * 4 tokens have their text set through the decoder. The code page starts at 1252.
 */
package app.rtf;

import pdf.ByteStream;
import pdf.Encoding;
import pdf.StringIndexMap;

class ControlWordHandler3 extends RtfTokenizer
  {
    /**
     * Each word's position is its case number in consumeUnicodeFallback, so inserting or
     * reordering entries changes the character each word yields.
     */
    private static final StringIndexMap CONTROL_WORDS = new StringIndexMap(new String[] { "\\u", "\\page", "\\column", "\\line", "\\tab", "\\emdash", "\\endash", "\\emspace", "\\enspace", "\\qmspace", "\\bullet", "\\lquote", "\\rquote", "\\ldblquote", "\\rdblquote", "\\'", "\\~", "\\-", "\\_", "\\\\", "\\{", "\\}", "\\:", "\\ltrmark", "\\rtlmark", "\\zwnj", "\\zwj", "\\zwnbo", "\\zwbo", "\\chdate", "\\chdpl", "\\chdpa", "\\chtime", "\\chpgn", "\\sectnum", "\\chftn", "\\chatn", "\\chftnsep", "\\chftnsepc" });
    private Encoding decoder;
    private int codePage;

    ControlWordHandler3(ByteStream source)
    {
      super(source);
      setCodePage(1252);
    }

    private void consumeUnicodeFallback() {
      int ch;
      // For example "\emdash" is index 5 and writes 8212. Several words share a character: "\page"
      // and "\sectnum" both write 12. "\'" (index 15) and unlisted words reach the default and
      // write nothing.
      switch (CONTROL_WORDS.indexOf(super.getBuffer().readBufferedText())) {
      case 0:
        super.getBuffer().writeChar((char)super.getBuffer().getNumericValue()); return;
      case 1:
      case 34:
        emitChar('\f'); return;
      case 2:
        ch = 14;
        break;
      case 3:
      case 32:
        emitChar('\013'); return;
      case 4:
        ch = 9;
        break;
      case 5:
        ch = 8212;
        break;
      case 6:
        ch = 8211;
        break;
      case 7:
        ch = 8195;
        break;
      case 8:
        ch = 8194;
        break;
      case 9:
        ch = 8197;
        break;
      case 10:
        ch = 8226;
        break;
      case 11:
        ch = 8216;
        break;
      case 12:
        ch = 8217;
        break;
      case 13:
        ch = 8220;
        break;
      case 14:
        ch = 8221;
        break;
      case 16:
        ch = 160;
        break;
      case 17:
        ch = 31;
        break;
      case 18:
      case 29:
        emitChar('\036'); return;
      case 19:
        ch = 92;
        break;
      case 20:
        ch = 123;
        break;
      case 21:
        ch = 125;
        break;
      case 22:
        ch = 58;
        break;
      case 23:
        ch = 8206;
        break;
      case 24:
        ch = 8207;
        break;
      case 25:
        ch = 8204;
        break;
      case 26:
        ch = 8205;
        break;
      case 27:
        ch = 65279;
        break;
      case 28:
        ch = 8203;
        break;
      case 30:
        ch = 39;
        break;
      case 31:
        ch = 10;
        break;
      case 33:
        ch = 0;
        break;
      case 35:
        ch = 2;
        break;
      case 36:
        ch = 5;
        break;
      case 37:
        ch = 3;
        break;
      case 38:
        ch = 4;
        break;
      default:
        return;
      }
      emitChar((char)ch);
    }

    private void emitChar(char ch)
    {
      super.getBuffer().writeChar(ch);
    }

    @Override
    void parse()
    {
      super.parse();
      switch (super.getBuffer().getType())
      {
      case 1:
        consumeUnicodeFallback();
        break;
      case 4:
        // Decoding uses the most recently set code page, so setCodePage must run before the text
        // it governs is parsed.
        super.getBuffer().setTextFrom(this.decoder);
      }
    }

    void setCodePage(int codePage)
    {
      // The field starts at 0, so the constructor's call with 1252 always creates a decoder;
      // repeating the current page keeps the existing decoder.
      if (codePage != this.codePage) {
        this.decoder = Encoding.forCodePage(codePage);
        this.codePage = codePage;
      }
    }
  }
