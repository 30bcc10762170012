package app.rtf;

/**
 * What format detection found out about a file: its load format, its text encoding and whether it
 * is encrypted.
 */
public class FileFormatInfo {
   private pdf.Encoding encoding;
   private int loadFormat;
   private boolean encrypted;

   /** Initializes the load format to 255 (unknown). */
   FileFormatInfo() {
      this.loadFormat = 255;
   }

   pdf.Encoding getEncoding() {
      return this.encoding;
   }

   /** Sets the load format code. Default is 255 (unknown). */
   void setLoadFormat(int value) {
      this.loadFormat = value;
   }

   void setEncoding(pdf.Encoding value) {
      this.encoding = value;
   }

   void setEncrypted(boolean value) {
      this.encrypted = value;
   }

   /** Does nothing. */
   void setHasDigitalSignature(boolean value) {
   }

   public int getLoadFormat() {
      return this.loadFormat;
   }

   /** Gets a value indicating whether the file is encrypted. Default is
    * <code>false</code>.
    */
   public boolean isEncrypted() {
      return this.encrypted;
   }
}
