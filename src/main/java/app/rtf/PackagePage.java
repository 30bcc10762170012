/*
 * Abstract ElementWriter for one page of a package laid out under OEBPS/, writing into the data of
 * a PictureFile. The constructor takes its pretty-format setting from the owner's SaveOptions, and
 * the static helpers build the html, ncx and opf paths from a base name. Subclasses use
 * writeElement and writeMeta for output and getLanguage to pick a language tag from the owner's
 * first bullet style.
 */
package app.rtf;

import pdf.BooleanObject;
import pdf.Encoding;
import pdf.MessageFormatter;
import pdf.StringUtil;

abstract class PackagePage extends ElementWriter {

  /**
   * A single encoding instance is shared by every page.
   */
  private static Encoding encoding = new BooleanObject(false);

  private PictureFile source;

  private String fileName;

  private ListBuilder owner;

  /**
   * The owner's context must be non-null, because its pretty-format option (save options) is read before any field is set.
   */
  protected PackagePage( PictureFile document, String xhtmlFileName, ListBuilder owner){

      super( document.getData(), encoding, ((SaveOptions) owner.context).getPrettyFormat(), true);

      this.source=document;

      this.fileName=xhtmlFileName;

      this.owner=owner;

  }

  protected PackagePage(String htmlFileName, String xhtmlFileName, ListBuilder owner){

      this(new PictureFile(htmlFileName),xhtmlFileName,owner);

  }

  /**
   * For the name "chapter1", noPrefix true gives "chapter1.html" and false gives
   * "OEBPS/chapter1.html". ncxFileName works the same way with ".ncx".
   */
  static String htmlFileName( String xhtmlFileName, boolean noPrefix ){

     return MessageFormatter.format(noPrefix?"{0}.html":"OEBPS/{0}.html",xhtmlFileName);

  }

  static String ncxFileName( String xhtmlFileName, boolean noPrefix ){

      return MessageFormatter.format(noPrefix?"{0}.ncx":"OEBPS/{0}.ncx",xhtmlFileName);

  }

  /**
   * Returns "Untitled" when the string is null or has no text, and otherwise returns it unchanged.
   */
  protected static String prefixBeforeColon( String s ){

      return !StringUtil.hasText(s)?"Untitled":s;

  }

  static String opfFileName( String xhtmlFileName ){

      return MessageFormatter.format("OEBPS/{0}.opf",xhtmlFileName);

  }

  /**
   * Nothing is written when value has no text, so no empty element appears. Otherwise the element
   * gets one attribute and the text, then is closed.
   */
  protected void writeElement( String elemName, String attName, String attValue, String value ) {

      if (StringUtil.hasText(value)) {

          startElement(elemName);

          writeAttribute(attName, attValue);

          writeText(value);

          endElement();

      }

  }

  /**
   * A locale id of 1024 is treated as unset. Underscores in the mapped tag become hyphens, so
   * "en_GB" turns into "en-GB". With no main style, id 1024 or an empty tag, the result is
   * "en-US".
   */
  protected String getLanguage(){

      Style main = this.owner.owner.getBulletStyles().get(0);

      if (main!=null){

          TextProperties3 paragraph = main.getParagraphFormat();

          int languageCode = paragraph.getLocaleId();

          if (languageCode!=1024){

              String languageTag = StyleConverter.languageTag(languageCode);

              if (StringUtil.hasText(languageTag)) {

                  return languageTag.replace('_','-');

              }

          }

      }

      return "en-US";

  }

  PictureFile getSource(){
      return this.source;
  }

  String getFileName(){
      return this.fileName;
  }

  protected void writeMeta(String name, String content) {

      startElement("meta");

      writeAttribute("name", name);

      writeAttribute("content", content);

      endElement();

  }

  /**
   * The owner's context is cast to SaveOptions here just as in the constructor, so it must hold
   * that type.
   */
  SaveOptions getLayout(){

      return (SaveOptions)this.owner.context;

  }

  Document2 getMetaInfo(){

      return this.owner.owner;

  }

  String getOpfPath() {

      return PackagePage.opfFileName(this.fileName);

  }

}
