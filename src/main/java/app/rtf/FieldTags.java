package app.rtf;

public class FieldTags {
   static String startOfHeading = Character.toString('\u0001');
   static String startOfText = Character.toString('\u0002');
   static String enquiry = Character.toString('\u0005');
   public static String bell = Character.toString('\u0007');
   public static String tab = Character.toString('\t');
   public static String lineFeed = Character.toString('\n');
   public static String verticalTab = Character.toString('\u000b');
   public static String pageBreak = Character.toString('\f');
   public static String sectionBreak = Character.toString('\f');
   public static String carriageReturn = Character.toString('\r');
   public static String paragraphBreak = Character.toString('\r');
   public static String shiftOut = Character.toString('\u000e');
   public static String crLf;
   static String deviceControl3;
   static String deviceControl4;
   static String negativeAck;
   static String lessThan;
   static String greaterThan;
   static String space;
   public static String nonBreakingSpace;
   static String recordSeparator;
   static String unitSeparator;
   static String nonBreakingHyphen;
   static String softHyphen;
   /** Row end mark: a row's own text after its cells. */
   static String NAME = Character.toString('\u0007');
   /** One space, written per character of a run of spaces. */
   static String FIELD = " ";
   /** Special characters written for the element visitor callbacks. */
   static String FRAME = Character.toString('\u2011');
   static String IMAGE = Character.toString('\u00ad');
   static String LINK = Character.toString('\t');
   static String NOTE = Character.toString('\u00a0');
   static String PARAGRAPH = Character.toString('\u000b');
   static String ROW = Character.toString('\u000e');
   static String TABLE = Character.toString('\f');
   /** Plain-text form of a no-break space. */
   static String BLANK = " ";
   /** Space kept at a paragraph's leading or trailing boundary. */
   static String BOUNDARY_MARK = " ";
   /** Text that marks a section or page break at a paragraph's end. */
   static String SECTION_MARK = Character.toString('\f');
   /** Special characters 60 and 62 that open and close custom XML markup. */
   static String SHAPE_START = "<";
   static String SHAPE_END = ">";

   static {
      Character.toString('\n');
      crLf = carriageReturn + lineFeed;
      deviceControl3 = Character.toString('\u0013');
      deviceControl4 = Character.toString('\u0014');
      negativeAck = Character.toString('\u0015');
      lessThan = Character.toString('<');
      greaterThan = Character.toString('>');
      space = Character.toString(' ');
      nonBreakingSpace = Character.toString('\u00a0');
      recordSeparator = Character.toString('\u001e');
      unitSeparator = Character.toString('\u001f');
      nonBreakingHyphen = Character.toString('\u2011');
      softHyphen = Character.toString('\u00ad');
   }
}
