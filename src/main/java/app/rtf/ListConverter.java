/*
 * Converts list elements at the parser cursor into paragraphs under r, recursing for nested lists.
 * The context index tracks nesting depth and is -1 outside any list. The cover-page flag is driven
 * by the continue attributes and by the position of each item.
 */
package app.rtf;

import pdf.ColorModels;
import pdf.MessageFormatter;
import pdf.StringIndexMap;
import pdf.XmlCursor;

/**********************************************
 * Converts a list.
*/
class ListConverter
{
    private static final StringIndexMap listNames = new StringIndexMap(
        "list-header",
        "list-item",
        "continue-numbering",
        "continue-list",
        "start-value",
        "p",
        "h",
        "list"
    );


    // Handles continue attributes.
    private static int
    readContinueValue(ImportContext ta)
    {
        // Clears the style name so that only this element's style attribute is seen.
        ta.setStyleName(null);
        int state = -1;
        XmlCursor za = ta.getParser();

        while (za.hasMoreAttributes()) {
            if (ta.parseStyleName(za))
                continue;

            switch (listNames.indexOf(za.getLocalName())) {
                // Returns 1 when continuation is requested, 0 for continue-numbering other than
                // "true", and -1 when neither attribute appears.
                case  2: state = "true".equals(za.getText()) ? 1 : 0; break;
                case  3: state = 1; break;
                default: break; }}

        return state; }


    // Converts list.
    static void
    convertList(ImportContext ta, ParentNode r, ListState data)
    {
        XmlCursor za = ta.getParser();
        int state = readContinueValue(ta);

        // At the top level, state -1 leaves the flag unchanged; nested lists always set it true.
        if (ta.getIndex()==-1) {  // first level
            if (state==1)
                ta.setCoverPage(true);
            if (state==0)
                ta.setCoverPage(false); }
        else
            ta.setCoverPage(true);
          
        // A new list style is resolved when none was passed, or when this element names a
        // different one; otherwise the parent's style is reused.
        if (data==null || ta.getStyleNameValue()!=null
            && !MessageFormatter.areEqual(ta.getStyleNameValue(), data.getName())) {
            data = ColorModels.cast(ta.getListStyles().findWithFallback(ta.getStyleNameValue(), null, ta.isInText()),
                ListState.class); }

        // Depth is raised before the children are read, so a first-level list's items see index 0.
        ta.setIndex(ta.getIndex()+1);
        while (za.findElement("list")) {
            switch (listNames.indexOf(za.getLocalName())) {
            case  1: convertListItem(ta, r, data); break;
            case  0: convertListItems(ta, r, "list-header", data); break;
            default: za.skipElement(); break; }
            // After each child, the flag is set true so that later items count as continuing.
            ta.setCoverPage(true); }

        ta.setIndex(ta.getIndex()-1);
        // Returning to depth -1 clears the flag again.
        if (ta.getIndex()==-1)  // first level
            ta.setCoverPage(false);
    }


    // Converts list items.
    private static void
    convertListItems(ImportContext ta, ParentNode r, String elementType, ListState data)
    {
        XmlCursor za = ta.getParser();
        boolean first = true;
        while (za.findElement(elementType)) {
            switch (listNames.indexOf(za.getLocalName())) {
            case  5:
            // Only the first paragraph of each header or item gets first set to true.
            case  6: ParagraphWriter2.writeParagraph(ta, za.getLocalName(), r, data, first); first = false; break;
            case  7: convertList(ta, r, data); break;
            default: za.skipElement(); break; }}
    }


    /**********************************************
     * Converts list item.
    */
    private static void
    convertListItem(ImportContext ta, ParentNode r, ListState data)
    {
        XmlCursor za = ta.getParser();
        while (za.hasMoreAttributes()) {
            switch (listNames.indexOf(za.getLocalName())) {
            // start-value sets the level value at the current depth index; it is ignored when no
            // list style was found.
            case  4: if (data!=null)
                         data.getList().getStyleDefinition().get(ta.getIndex()).setLevelValue(za.getIntValue()); break;
            default: break; }}

        convertListItems(ta, r, "list-item", data);
    }


}
