/*
 * Evaluates an include-text field. createEvaluator reads a file path and an optional bookmark name
 * from the field items, loads the named document and passes the selected position range to
 * ParagraphAdjuster before the field end. Invalid paths, a load format of 255 and unknown
 * bookmarks instead return a FieldUpdateTask carrying an error message. lookupIndex groups the
 * field switches for the parser.
 */
package app.rtf;

import pdf.FileNames;
import pdf.FilePath;
import pdf.StringIndexMap;
import pdf.StringUtil;

class IncludeTextField extends Field implements NameIndex {
    private static final StringIndexMap switchCodes = new StringIndexMap("\\!", "\\e", "\\m", "\\c", "\\n", "\\t", "\\x");

    @Override
    public int lookupIndex(String token) {
        // \!, \e and \m map to 1; \c, \n, \t and \x map to 2; any other token maps to 0.
        switch (switchCodes.indexOf(token)) {
            case 0:
            case 1:
            case 2:
                return 1;
            case 3:
            case 4:
            case 5:
            case 6:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    ExportTask createEvaluator() throws Exception {
        String path = (new FilePath(this.getFieldContext().getItemText(0))).normalize();
        if (!FileNames.isValid(path)) {
            return new FieldUpdateTask(this, "Error! Not a valid filename.");
        } else if (DocumentLoader3.loadFromFile(path).getLoadFormat() == 255) {
            return new FieldUpdateTask(this, "Cannot include document of this type at the moment.");
        } else {
            // The separator is reset before the bookmark lookup, so it has already happened when a
            // missing bookmark returns the error task.
            this.resetSeparator();
            Document2 doc = new Document2(path);
            if (!this.getFieldContext().hasSpan("\\!")) {
                doc.updateLayout();
            }

            String bookmarkName = this.getFieldContext().getItemText(1);
            PositionRange hull;
            // Without a bookmark name the range spans from the layout start of the first main
            // story to the layout end of the last one.
            if (!StringUtil.hasText(bookmarkName)) {
                hull = new PositionRange(doc.getFirstMainStory().getLayout().getStartRange(), doc.getLastMainStory().getLayout().getEndRange());
            } else {
                Bookmark mark = doc.createIterator().getHeaders().findBookmark(bookmarkName);
                if (mark == null) {
                    return new FieldUpdateTask(this, "Error! Bookmark not defined.");
                }

                hull = mark.getRangeFromFieldSeparator();
            }

            LayoutAdapter adp = new LayoutAdapter(doc, this.getDocument2());
            ParagraphAdjuster.adjust(hull, this.getEnd(), adp);
            return new StyleFinalizer(this);
        }
    }
}
