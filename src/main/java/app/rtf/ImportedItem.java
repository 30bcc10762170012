/*
 * Holds one imported entry: an sdtt code, a label, alternate text, a markup string and its own
 * attribute list. The static tables translate sdtt and markup codes into levels, and getLevel
 * applies the sdtt table to the stored code on each call.
 */
package app.rtf;

import pdf.StringUtil;

class ImportedItem
{
    private int sdtt;
    private String label;
    private String alternate;
    private String markupText;
    private AttributeList styles;

    ImportedItem(int sdtt, String label, String alternate, String markup)
    {
        this.styles = new AttributeList();
        this.sdtt = sdtt;
        this.label = label;
        this.alternate = alternate;
        this.markupText = markup;
    }

    // Values 3 and 4 map to each other's level.
    static int sdttLevel(int sdtt)
    {
        // Codes outside 1 to 4 throw. Because the constructor does not check its code, an invalid
        // sdtt surfaces only when getLevel is called.
        switch (sdtt) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 4;
            case 4:
                return 3;
            default:
                throw new IllegalStateException("Invalid sdtt value.");
        }
    }

    // Values 3 and 4 map to each other's level.
    static int markupLevel(int mark)
    {
        // Uses the same mapping as sdttLevel, including the error for codes outside 1 to 4.
        switch (mark) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 4;
            case 4:
                return 3;
            default:
                throw new IllegalStateException("Invalid markup level.");
        }
    }

    String getLabel()
    { return label; }

    int getLevel()
    { return sdttLevel(this.sdtt); }

    /**
     * Gives an empty string in place of an alternate that StringUtil.hasText rejects.
     */
    String getAltText()
    { return (StringUtil.hasText(this.alternate))? this.alternate: ""; }

    /**
     * Returns the same list instance that the constructor created, not a copy.
     */
    AttributeList getStyles() { return this.styles; }

    String getMarkup() { return this.markupText; }
}
