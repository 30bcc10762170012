/*
 * Maps a numeric format flag to a new DocumentLoader2 for that format, returning a fresh instance
 * on each call. Several flags share one class: 10 and 11, 20 to 24, 60 and 61, and 100, 101, 102
 * and 104. Any flag not listed, including 103 and gaps such as 25 or 32, throws
 * IllegalArgumentException.
 */
package app.rtf;

class FileFormatFactory
{
    static DocumentLoader2 createFormat(int formatFlag)
    {
        switch (formatFlag)
        {
            case 10:
            case 11:
                return new WordDocumentWriter();

            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                return new DocumentSaver();

            case 30:
                return new RtfVisitor();

            case 31:
                return new WordMlWriter();

            case 40:
                return new PdfOutputHandler();

            case 41:
                return new XpsExporter();

            case 42:
                return new XamlFixedDocumentSaver();

            case 43:
                return new FlashObjectReader();

            case 50:
                return new HtmlExporter();

            case 51:
                return new MhtmlWriter();

            case 52:
                return new EpubWriter();

            case 60:
            case 61:
                return new OdtExporter();

            case 70:
                return new TextExtractor();

            case 71:
                return new XamlWriter();

            case 100:
            case 101:
            case 102:
            case 104:
                return new ImageExporter();

            default:
                throw new IllegalArgumentException("Invalid file format requested.");
        }
    }
}
