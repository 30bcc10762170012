/*
 * Writes two optional RTF tables from the parse context, the revision-author table and the RSID
 * table. Each is an ignorable destination group with a newline before and after it.
 */
package app.rtf;

//写出修订表与RSID表
class RtfTableWriter {

   //写修订表
   static void writeRevisionTable(ParseContext context) {
      AuthorList authors = context.getAttributes();
      RtfWriter writer = context.getStyleStack();
      // A single author produces no table. With two or more, each author name sits in its own
      // group.
      if (authors.size() >= 2) {
         writer.newline();
         writer.openControl("\\*\\revtbl");

         for(int i = 0; i < authors.size(); ++i) {
            writer.openGroup();
            writer.writeText(authors.getAuthor(i));
            writer.endStatement();
            writer.closeGroup();
         }

         writer.closeGroup();
         writer.newline();
      }
   }

   //这是RSID写入流
   static void writeRsidTable(ParseContext context) {
      IndexCache rsids = context.getStateMachine();
      RtfWriter writer = context.getStyleStack();
      // An empty RSID cache writes nothing. Otherwise each value becomes one \rsid keyword, in
      // cache order.
      if (rsids.size() != 0) {
         writer.newline();
         writer.openControl("\\*\\rsidtbl");

         for(int i = 0; i < rsids.size(); ++i) {
            writer.writeNamedInt("\\rsid", rsids.lookup(i));
         }

         writer.closeGroup();
         writer.newline();
      }
   }
}
