/*
 * Saves a document as an XAML fixed document through XamlDocumentWriter. writeFrame must run
 * first: it creates the writer that writeRecord and finish use. Output is possible only to a named
 * file. The writer gets a folder built from the parent path joined with the base name from
 * PathUtil.getBaseName, plus that base name.
 */
package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import pdf.DocumentInfo;
import pdf.GroupItem;
import pdf.Node2;
import pdf.PathUtil;
import pdf.StringUtil;
import pdf.XamlDocumentWriter;

class XamlFixedDocumentSaver extends AbstractPieceWriter {

   private XamlDocumentWriter xamlWriter;


   XamlFixedDocumentSaver() {
      super();
   }

   @Override
   protected ContentType finish() throws IOException {
      this.xamlWriter.finish();
      // The saved content is reported as application/xml.
      return new ContentType( "application/xml" );
   }

   @Override
   protected void writeRecord( GroupItem item ) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      // Each item must be a Node2; any other item fails on the cast.
      this.xamlWriter.write( (Node2)item );
   }

   @Override
   protected void writeFrame( ListBuilder output, DocumentInfo info ) {
      // A missing or empty label means output to a stream, which is refused with an exception.
      if( !StringUtil.hasText( output.label ) ) {
         throw new IllegalStateException( "In this version saving in the XAML fixed document format can only be done to a file, not to a stream." );
      } else {
         String baseName = PathUtil.getBaseName( output.label );
         String folder = PathUtil.join( PathUtil.getParentPath( output.label ), baseName );
         this.xamlWriter = new XamlDocumentWriter( output.reader, folder, baseName );
      }
   }
}
