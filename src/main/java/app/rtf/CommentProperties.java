/*
 * Reads one element's attributes from an RtfReader into typed fields by looking up each
 * attribute's local name in a fixed key table, then exposes them through getters. A name whose
 * index matches no case changes nothing. Fields never set keep their defaults: empty strings,
 * DateTime.NONE, and -1 for the id and both column bounds.
 */
package app.rtf;

import pdf.DateTime;
import pdf.StringIndexMap;
import pdf.ValueFormats;

class CommentProperties {
   /**
    * The switch below maps by position in this list, so the order matters. Several fields take a
    * differently named attribute: "name" fills author, "author" fills initials, "initials" fills
    * dateText and "type" fills name. Each pair such as colFirst and col-first feeds one field.
    */
   private static final StringIndexMap keyMap = new StringIndexMap("id", "date", "createdate", "name", "author", "initials", "original", "colFirst", "col-first", "colLast", "col-last", "type");
   /**
    * -1 means no id attribute was read; hasId and isWordComment test for a value of 0 or more.
    */
   private int commentId = -1;
   private DateTime commentType;
   private String author;
   private String initials;
   private String dateText;
   private String original;
   private int colFirst;
   private int colLast;
   private String name;

   CommentProperties(RtfReader reader) {
      this.commentType = DateTime.NONE;
      this.author = "";
      this.initials = "";
      this.dateText = "";
      this.original = "";
      this.colFirst = -1;
      this.colLast = -1;
      this.name = "";

      // When an attribute appears twice, the later value wins, since each case simply overwrites
      // its field.
      while(reader.hasMoreAttributes()) {
         switch(keyMap.indexOf(reader.getLocalName())) {
         case 0:
            this.commentId = reader.getIntValue();
            break;
         case 1:
         case 2:
            // Both date and createdate land here, so whichever comes last is kept.
            this.commentType = ValueFormats.parseDateTime(reader.getText());
            break;
         case 3:
            this.author = reader.getText();
            break;
         case 4:
            this.initials = reader.getText();
            break;
         case 5:
            this.dateText = reader.getText();
            break;
         case 6:
            this.original = reader.getText();
            break;
         case 7:
         case 8:
            this.colFirst = reader.getIntValue();
            break;
         case 9:
         case 10:
            this.colLast = reader.getIntValue();
            break;
         case 11:
            this.name = reader.getText();
         }
      }

   }

   /**
    * The date or createdate attribute.
    */
   DateTime getType() {
      return this.commentType;
   }

   String getOriginal() {
      return this.original;
   }

   int getColFirst() {
      return this.colFirst;
   }

   int getColLast() {
      return this.colLast;
   }

   boolean hasId() {
      return this.commentId >= 0;
   }

   /**
    * True only when the type attribute is exactly "Word.Comment" (case-sensitive) and an id of 0
    * or more was read.
    */
   boolean isWordComment() {
      return "Word.Comment".equals(this.name) && this.commentId >= 0;
   }

   /**
    * The author attribute.
    */
   String getInitials() {
      return this.initials;
   }

   int getId() {
      return this.commentId;
   }

   /**
    * The initials attribute.
    */
   String getDate() {
      return this.dateText;
   }

   /**
    * The name attribute, such as the name of a bookmark.
    */
   String getAuthor() {
      return this.author;
   }

   /**
    * The type attribute, such as "Word.Comment".
    */
   String getName() {
      return this.name;
   }
}
