/*
 * A text form field that draws its own appearance. The constructor copies text, font, colour and
 * flags from a label, then builds a form XObject whose content stream shows the display text line
 * by line. writeExtras emits the field dictionary entries and points the normal appearance at that
 * form, and writeActions writes the form object itself.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class TextFieldWidget extends FormField {
  private static char[] lineBreaks = new char[] { (char) 10, (char) 13 };

  private String textValue, richValue;
  private boolean richText;
  private int maxLength;
  private FormXObject form;
  private FontInfo2 font;
  private ArgbColor appearance;

  TextFieldWidget(PdfWriter writer, TextLabel label) {
    super(writer, label);
    richText = label.isRotated();
    textValue = label.getText();
    font = label.getFont();
    appearance = label.getAlignment();
    maxLength = label.getAngle();
    richValue = label.getDisplayText();

    // Must run last, because the content stream reads font, appearance and richValue, which are
    // set above.
    initAppearance();
  }

  private void initAppearance() {
    form = new FormXObject(document);
    form.setBbox(new Rectangle2(0, 0, getBounds().getWidth(), getBounds().getHeight()));
    form.setContent(buildContentStream());
  }

  private ByteBuffer2 buildContentStream() {
    ByteBuffer2 buffer = new ByteBuffer2();
    PdfWriter2 contentWriter = new PdfWriter2(buffer);
    FormField.beginMarkedText(contentWriter);
    FormField.writeColor(contentWriter, appearance);
    FontObject fontObject = writeFontRef(contentWriter, font);

    // The first baseline is one unit below the box height less the font size; for example, height
    // 30 and size 12 give 17.
    float offset = getBounds().getHeight() - font.getSize() - 1;
    FormField.writeTextMatrix(contentWriter, offset);

    // include text...
    String[] lines = MessageFormatter.split(richValue, lineBreaks);

    int i = 0;
    // Each line moves down by one font size, and the loop stops once the offset passes the box
    // height. With height 30 and size 12, y takes 0, -12 and -24 and stops at -36, so at most
    // three lines are drawn. Blank lines are skipped but still use up a row.
    for (float y = 0; i < lines.length && !(-y > getBounds().getHeight()); i++, y -= font.getSize()) {
      if (StringUtil.hasText(lines[i])) {
        FormField.writeTextPosition(contentWriter, 0, y);
        FormField.writeTextString(contentWriter, lines[i], fontObject);
      }
    }
    FormField.endMarkedText(contentWriter);
    return buffer;
  }

  @Override
  protected void writeExtras(PdfXrefTable out) {
    if (maxLength != 0) {
      out.writeNamedInt("/MaxLen", maxLength);
    }
    // write the field text
    if (richText) {
      // Here /RV and a fixed /DS appear only when textValue is non-empty. The other branch always
      // writes /DA and writes /DV only for non-empty text.
      if (!"".equals(textValue)) {
        out.writeNamedText("/RV", textValue);
        out.writeNamedText("/DS", "font: 12pt Arial");
      }
    } else {
      out.writeNamedString(FormField.DA_KEY, buildDefaultAppearance(font, appearance), false);
      if (!"".equals(textValue))
        out.writeNamedText(FormField.DV_KEY, textValue);
    }
    out.writeNamedText("/V", getValue());
    // write the appearance instructions
    out.writeRaw(FormField.AP_KEY);
    out.beginDict();
    out.writeToken(FormField.N_KEY);
    out.writeRaw(form.getReference());
    out.endDict();
  }

  @Override
  protected void writeActions(PdfXrefTable out) throws IOException, ClassNotFoundException,
      IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    this.form.write(out);
  }

  @Override
  protected int getFieldType() {
    return 1;
  }

  @Override
  protected int getReadOnlyFlag() {
    int result = 0;
    // Bit 25 is set only for rich text and is then ORed with the superclass flags.
    result = this.richText ? (1 << 25) : 0;
    return result | super.getReadOnlyFlag();
  }

  String getValue() {
    return this.richText ? richValue : textValue;
  }
}
