/*
 * Holds a set of integer, boolean and string formatting settings, each starting at a fixed
 * default. copy uses Object.clone, so every field is copied as is. hasChanges tells whether any
 * setting differs from its default.
 */
package app.rtf;

import pdf.StringUtil;

class MathProperties implements Cloneable {

    private int firstIndent = 0;

    private int lineRule = 2;

    private int lineSpacing = 0;

    private boolean widowControl = true;

    private int pageAlignment = 1;

    private int leftIndent, rightIndent;

    private int spaceBefore, spaceAfter;

    private String fontName = "";

    private int textDirection = 2;

    private int leftBorder, rightBorder;

    private boolean bidi;

    private int pageWidth = 1440;

    private boolean hidden;

    MathProperties copy(){
        return (MathProperties)cloneObject();
    }

    int getFirstIndent(){
        return firstIndent;
    }

    void setFirstIndent(int indent){
        firstIndent = indent;
    }

    int getLineRule(){
        return lineRule;
    }

    void setLineRule(int value){
        lineRule = value;
    }

    int getLineSpacing(){
        return lineSpacing;
    }

    void setLineSpacing(int spacing){
        lineSpacing = spacing;
    }

    boolean isWidowControl(){
        return widowControl;
    }

    void setWidowControl(boolean flag){
        widowControl = flag;
    }

    int getPageAlignment(){
        return pageAlignment;
    }

    void setPageAlignment(int value){
        // Zero is rejected with an exception, and any other value is stored unchecked.
        // setTextDirection follows the same rule.
        if (value == 0)
            throw new IllegalArgumentException("This enum value is not allowed.");
        pageAlignment = value;
    }

    int getLeftIndent(){
        return leftIndent;
    }

    void setLeftIndent(int indent){
        leftIndent = indent;
    }

    int getRightIndent(){
        return rightIndent;
    }

    void setRightIndent(int indent){
        rightIndent = indent;
    }

    int getSpaceBefore(){
        return spaceBefore;
    }

    void setSpaceBefore(int value){
        spaceBefore = value;
    }

    int getSpaceAfter(){
        return spaceAfter;
    }

    void setSpaceAfter(int value){
        spaceAfter = value;
    }

    String getFontName(){
        return fontName;
    }

    void setFontName(String name){
        // A name without text is ignored, so this setter never puts the empty default back once a
        // font name has been set.
        if (StringUtil.hasText(name))
            fontName = name;
    }

    int getTextDirection(){
        return textDirection;
    }

    void setTextDirection(int value){
        if (value == 0)
            throw new IllegalArgumentException("This enum value is not allowed.");
        textDirection = value;
    }

    int getLeftBorder(){
        return leftBorder;
    }

    void setLeftBorder(int value){
        leftBorder = value;
    }

    int getRightBorder(){
        return rightBorder;
    }

    void setRightBorder(int value){
        rightBorder = value;
    }

    boolean isBidi(){
        return bidi;
    }

    void setBidi(boolean flag){
        bidi = flag;
    }

    int getPageWidth(){
        return pageWidth;
    }

    void setPageWidth(int value){
        pageWidth = value;
    }

    boolean isHidden(){
        return hidden;
    }

    void setHidden(boolean flag){
        hidden = flag;
    }

    // True when any property differs from its initial value.
    boolean hasChanges(){
        // These defaults must match the field initialisers. Setting a value back to its default,
        // such as lineRule to 2, counts as no change.
        return firstIndent != 0 || lineRule != 2
            || lineSpacing != 0 || !widowControl || pageAlignment != 1
            || leftIndent != 0 || rightIndent != 0 || spaceBefore != 0
            || spaceAfter != 0 || !"".equals(fontName) || textDirection != 2
            || leftBorder != 0 || rightBorder != 0 || bidi || pageWidth != 1440 || hidden;
    }

    protected Object cloneObject(){
        try{
            return super.clone();
        }catch (java.lang.CloneNotSupportedException ex){
            // The class implements Cloneable, so super.clone is not expected to throw. The checked
            // exception is turned into an unchecked one.
            throw new IllegalStateException(ex);
        }
    }

} // End class
