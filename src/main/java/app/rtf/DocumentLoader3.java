/*
 * Maps file extensions to numeric load-format codes, and detects the format of a stream or a named
 * file through FormatDetector. loadFromFile opens the file, hands it to loadFromStream and closes
 * it in a finally block. loadFromStream sends any failure from detection through wrapException,
 * which turns runtime and parsing errors into CorruptDocumentException. The extension names sit in
 * a StringIndexMap whose positions drive the switch in formatForExtension.
 */
package app.rtf;

import java.io.EOFException;
import java.text.ParseException;
import java.util.zip.ZipException;

import pdf.ByteStream;
import pdf.FileStreams;
import pdf.StringIndexMap;
import pdf.StringUtil;

/**
 * Support for document loading.
 */
public class DocumentLoader3 {

   /**
    * Order matters: formatForExtension switches on each name's index, so inserting or moving a
    * name shifts the code of every name after it. For example, "rtf" sits at index 7 and maps to
    * 30.
    */
   private static final StringIndexMap KNOWN_EXTENSIONS = new StringIndexMap("doc", 
      "dot", "docx", "docm", "dotx", "dotm", "fopc", "rtf", "xml", "wml", "wordml", 
      "pdf", "xps", "swf", "html", "htm", "xhtml", "mht", "mhtm", "mhtml", "msg", 
      "eml", "odt", "ott", "txt", "epub", "xaml", "tiff", "tif", "png", "bmp", 
      "jpeg", "jpg");

   /**
    * Loads a document from a stream.
    * @param byteSource stream to load document from.
    * @return Loaded document. 
    */
   static FileFormatInfo loadFromStream(ByteStream byteSource) throws Exception {
      // Checked before the try block, so a null stream reaches the caller as a plain
      // IllegalArgumentException rather than being wrapped as a corrupt document.
      if (byteSource == null) 
         throw new IllegalArgumentException ("stream");
      try {
         return new FormatDetector().detect(byteSource);
      } catch (Exception ex) {
         // The exception from wrapException is thrown, whether it was wrapped or returned
         // unchanged.
         throw wrapException (ex);
      }
   }
   
   /**
    * Load document from file.
    * @param argFileName Name of file to load.
    */
   public static FileFormatInfo loadFromFile(String argFileName) throws Exception {
      StringUtil.requireNonNull (argFileName, "fileName");

      ByteStream argFile = FileStreams.openFile(argFileName);
      FileFormatInfo result;
      
      // The finally block closes the file even when detection throws, and the null check guards
      // the case where openFile returned nothing.
      try {
         result = loadFromStream(argFile);
      } finally {
         if (argFile != null) 
            argFile.close();
      }
      return result;
   }

   /**
    * Wraps low-level exceptions raised while loading into a corrupt document exception.
    * @param ex exception
    * @return wrapped exception, or the original one
    */
   static Exception wrapException(Exception ex) {
      // Each listed type is wrapped in a CorruptDocumentException built from the original. Any
      // other exception comes back unchanged, for example an IOException that is neither an
      // EOFException nor a ZipException.
      if (ex instanceof IllegalStateException)
         return new CorruptDocumentException (ex);
      
      if (ex instanceof EOFException)
         return  new CorruptDocumentException (ex);
      if (ex instanceof IndexOutOfBoundsException) // Also accessing arrays.
         return new CorruptDocumentException (ex);
      if (ex instanceof IllegalArgumentException) 
         return new CorruptDocumentException (ex);
      if (ex instanceof NullPointerException) 
         return new CorruptDocumentException (ex);
      if (ex instanceof ParseException)
         return new CorruptDocumentException (ex);
      if (ex instanceof ZipException)
         return new CorruptDocumentException (ex);
      return ex;
   }
   
   /**
    * Returns the load format for a file extension.
    * @throws IllegalArgumentException
    *            If extension is null.
    */
   public static int formatForExtension(String extension) {
      if (extension == null)
         throw new IllegalArgumentException ("extension");

      // Only one leading dot is stripped, and the lookup is lowercased to match the table. For
      // example, ".DOCX" becomes "docx", which is at index 2 and returns 20.
      String argExtension = extension.startsWith (".") ? 
         extension.substring (1) : extension;
      
      switch (KNOWN_EXTENSIONS.indexOf (argExtension.toLowerCase())) {
         case 0: 
            return 10;
            
         case 1: 
            return 11;
            
         case 2: 
            return 20;
            
         case 3: 
            return 21;
            
         case 4: 
            return 22;
            
         case 5: 
            return 23;
            
         case 6: 
            return 24;
            
         case 7: 
            return 30;
            
         // "xml", "wml" and "wordml" all give 31.
         case 8: 
         case 9: 
         case 10: 
            return 31;
            
         case 11: 
            return 40;
            
         case 12: 
            return 41;
            
         case 13: 
            return 43;
            
         case 14: 
         case 15: 
         case 16: 
            return 50;
            
         case 17: 
         case 18: 
         case 19: 
         case 20: 
         case 21: 
            return 51;
            
         case 22: 
            return 60;
            
         case 23: 
            return 61;
            
         case 24: 
            return 70;
            
         // "epub" at index 25 maps to 52, out of order with its neighbours.
         case 25: 
            return 52;
            
         case 26: 
            return 71;
            
         case 27: 
         case 28: 
            return 100;
            
         case 29: 
            return 101;
            
         case 30: 
            return 102;
            
         case 31: 
         case 32: 
            return 104;
            
         // Any index not listed above, including extensions not in the table, gives 0.
         default: 
            return 0;
      }
   }
}
