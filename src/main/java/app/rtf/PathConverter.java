package app.rtf;

import java.util.ArrayList;
import pdf.ListUtils;
import pdf.Point;
import pdf.StringIndexMap;
import pdf.ValueFormats;
import pdf.XmlCursor;

/**********************************************
 * Converts a drawing path into shape properties.
*/
class PathConverter
{
    /**
     * Positions are used by the switch in convertPathAttributes.
     */
    private static final StringIndexMap pathAttributeNames = new StringIndexMap(
        "d",
        "viewBox",
        "transform"
    );
    private StyleDefaults shapeProperties;
    private StringBuilder textBuffer = new StringBuilder();
    /**
     * Holds Character entries for command letters and String entries for numbers.
     */
    private ArrayList pathTokens = new ArrayList();


    /**
     * Returns a reflected coordinate.
     *
     * @param coord  value of the current coordinate
     * @param control value of the control coordinate
     * @return    reflected coordinate
    */
    private static int
    reflectCoord(int coord, int control)
    {
        // Mirrors control across coord; for example, coord 10 and control 4 give 16.
        return coord*2-control; }


    /**
     * Returns a reflected point.
     *
     * @param point  for which we reflect
     * @param control for reflection
     * @return    reflected point
    */
    private static Position
    reflectPoint(Position point, Position control)
    {
        return new Position(new Point(
            reflectCoord(point.getHorizontal().getLevel(), control.getHorizontal().getLevel()),
            reflectCoord(point.getVertical().getLevel(), control.getVertical().getLevel()))); }


    /**********************************************
     * Parses a coordinate string.
     * Returns an undefined flag if the string cannot be parsed.
     *
     * @param s coordinate string
     * @return    coordinate value
    */
    private static LevelFlag
    parseCoordinate(String s)
    {
        // Integer.MIN_VALUE marks an unparsable string, so that value can never come back as a
        // defined coordinate.
        int value = ValueFormats.parseIntRounded(s);
        if (value!=Integer.MIN_VALUE)
            return new LevelFlag(value, false);
        else
            return new LevelFlag(); }


    /**********************************************
     * Appends the number to the token list where
     * needed.
    */
    private void
    flushNumber()
    {
        if (this.textBuffer.toString().length()>0)
            ListUtils.append(this.pathTokens, this.textBuffer.toString());
        this.textBuffer.setLength(0); }


    /**********************************************
     * Dispatch processing for path attributes.
     *
     * @param ta shape context
    */
    private void
    convertPathAttributes(ImportContext ta)
    {
        ta.setStyleName(null);
        XmlCursor za = ta.getParser();
        String transform = "";

        while (za.hasMoreAttributes()) {
            // Generic shape attributes are tried first; only attributes they do not claim reach
            // the switch.
            if (!ta.parseAttribute(ta.getParser(), this.shapeProperties)
                && !ImportContext.parseDrawingNumber(ta, this.shapeProperties)
                && !ImportContext.parseFrameAnchor(ta, this.shapeProperties))
            switch (pathAttributeNames.indexOf(za.getLocalName())) {
                case  0: tokenizePath(za.getText());
                         buildPathSegments(); break;
                case  1: ImportContext.applyViewBox(ta, za.getText(), false, false, this.shapeProperties); break;
                case  2: transform = za.getText(); break;
                default: break; }}

        // The transform is applied after every attribute has been read, so it does not matter
        // where it appears, and it is applied even when empty.
        ImportContext.applyTransform(this.shapeProperties, transform); }


    // Processes the nested nodes.
    private static void
    convertWhile(ImportContext ta, String elementName, ShapeObject tb)
    {
        while (ta.getParser().findElement(elementName))
            ImportContext.parseParagraphChild(ta, tb);
    }


    /**********************************************
     * Tests whether a token is a path command.
     *
     * @param token  value to test
     * @return    true if and only if this is a path command
    */
    private static boolean
    isPathCommand(Object token)
    {
        // Only Character tokens can be commands; a String holding a letter is treated as a number.
        return 
            token instanceof Character
            && "MmZzLlHhVvCcSsQqTtAa".indexOf(
                        ((Character)token).charValue())!=-1; }


    /**********************************************
     * Rebuilds the path according to the command
     * table.
    */
    private void
    buildPathSegments()
    {
        ArrayList points = new ArrayList();
        ArrayList commands = new ArrayList();
        char cmd = 'M';
        int numberType = -1;
        PathCommand f = new PathCommand();
        LevelFlag x, y;
        Position current = new Position();  // current point
        Position nextC = new Position();    // control point reflected by S
        Position nextQ = new Position();    // control point reflected by T

        for (int i=0; i<this.pathTokens.size();) {

            if (isPathCommand(this.pathTokens.get(i))) {
                cmd = ((Character)this.pathTokens.get(i)).charValue();
                numberType = StyleConverter.numberFormatCategory(cmd);
                // With category 163 the previous command f is kept, and the numbers that follow
                // are skipped.
                if (numberType!=163) {
                    f = new PathCommand(numberType, 1);
                    // A command of size 0 takes no coordinates, so it is added at once.
                    if (f.getSize()==0)
                        ListUtils.append(commands, f); }
                i++; }

            else {

                // Numbers before any command, or after a skipped one, are dropped.
                if (numberType==-1 || numberType==163) {
                    i++;
                    continue; }
                ListUtils.append(commands, f);

                for (int j=0, size = f.getSize(); j<size; j++) {
                    Position next = new Position();
                    char nextCmd = Character.toUpperCase(cmd);

                    // reflect the previous control point
                    if (nextCmd=='S' && j==0)
                        next = reflectPoint(current, nextC);
                    else if (nextCmd=='T' && j==0)
                        next = reflectPoint(current, nextQ);

                    // handle coordinates
                    else {
                        // V keeps the current x, and H below keeps the current y; each reads only
                        // one number.
                        if (nextCmd=='V')
                            next = new Position(current.getHorizontal(), next.getVertical());
                        else {
                            x = parseCoordinate((String)this.pathTokens.get(i++));
                            next = new Position(x, next.getVertical());
                            if (Character.isLowerCase(cmd))
                                next = new Position(next.getHorizontal().getLevel()+current.getHorizontal().getLevel(),
                                                        next.getVertical().getLevel()); }

                        if (nextCmd=='H')
                            next = new Position(next.getHorizontal(), current.getVertical());
                        else {
                            y = parseCoordinate((String)this.pathTokens.get(i++));
                            next = new Position(next.getHorizontal(), y);
                            if (Character.isLowerCase(cmd))
                                next = new Position(next.getHorizontal().getLevel(),
                                                        next.getVertical().getLevel()+current.getVertical().getLevel()); }}

                    // The current point moves to the last point of each group.
                    if (j==size-1)
                        current = next;
                    // For category 1 the second point of the group is remembered for a following
                    // S, and for 169 the first point for a following T. Any other command resets
                    // both to the current point, so the reflection then gives the current point
                    // itself.
                    if (numberType==1) {
                        if (j==1)
                            nextC = next; }
                    else
                        nextC = current;
                    if (numberType==169) {
                        if (j==0)
                            nextQ = next; }
                    else
                        nextQ = current;

                    // add the point
                    ListUtils.append(points, next); }}}

        int typeUnit = 170;

        // When the last command's type is not 3, a command of type 170 is put in front of the
        // list.
        if (f.getType()!=3) {
            f = new PathCommand(typeUnit, 1);
            commands.add(0, f); }

        // convert into array
        Position[] pointArray = new Position[points.size()];
        for (int i=0; i<points.size(); i++)
            pointArray[i] = (Position)points.get(i);

        // convert into array
        PathCommand[] commandArray = new PathCommand[commands.size()];
        for (int i=0; i<commands.size(); i++)
            commandArray[i] = (PathCommand)commands.get(i);

        this.shapeProperties.set(325, pointArray);
        this.shapeProperties.set(326, commandArray); }


    /**********************************************
     * Splits the path data into numbers and
     * command letters.
    */
    private void
    tokenizePath(String s)
    {
        // '-' starts a new number, so "10-5" gives "10" and "-5". Characters other than digits,
        // '.', '-' and letters end the number.
        for (int i=0; i<s.length(); i++) {  // Read all characters.
            char ch = s.charAt(i);
            if (StyleConverter.numberFormatCategory(ch)!=-1) {
                flushNumber(); ListUtils.append(this.pathTokens, Character.valueOf(ch)); }  // save command letter
            else if (Character.isDigit(ch) || ch=='-' || ch=='.' || Character.isLetter(ch)) {  // longer items
                if (ch=='-')
                    flushNumber();
                this.textBuffer.append(ch); }
            else  // delimiter
                flushNumber(); }

        flushNumber();   // flush the last number
    }


    /**********************************************
     * Converts shape.
    */
    void
    convert(ImportContext ta, ParentNode r, FormatProperties format)
    {
        String elementName = ta.getParser().getLocalName();
        ShapeObject tb = new ShapeObject(ta.getDocumentContext());

        if (format!=null)
            format.copyAttrsTo(tb.getProperties());
        // Fresh properties for each call, so nothing carries over from an earlier shape.
        this.shapeProperties = new StyleDefaults();
        this.shapeProperties.set(4155, 0);

        // Attributes are read first, because padding below uses the style name they set.
        convertPathAttributes(ta);
        FrameSizing.appendContent(ta, tb.buildText());
        convertWhile(ta, elementName, tb);
        this.shapeProperties.copyAttrsTo(tb.buildText());
        FrameSizing.applyPadding(tb, (BoxFormat)ta.getListStyles().findInList(ta.getStyleNameValue(), "graphic", ta.isInText(), true));
        // The shape is added to the parent only after it is complete.
        r.appendChild(tb); }


}
