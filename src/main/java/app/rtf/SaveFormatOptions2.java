/*
 * Save options that accept only format ids 10 and 11. Any other id makes the constructor throw
 * IllegalArgumentException; getFormatId returns the stored id.
 */
package app.rtf;

public class SaveFormatOptions2 extends FileFormat {
  private int format;

  public SaveFormatOptions2(int format) {
    setFormat(format);
  }

  private void setFormat(int format) {
    switch (format) {
      case 10:
      case 11:
        this.format = format;
        break;
      default:
        throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
    }
  }

  @Override
  public int getFormatId() {
    return this.format;
  }
}
