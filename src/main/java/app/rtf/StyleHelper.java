/*
 * Applies parsed RTF parameters to a ShadingSpec kept in a node's attributes. getOrCreate returns
 * the spec stored under the control-word key and stores a new one when none exists, so later
 * setters for that key change the same object. The color setters turn the numeric parameter into a
 * value through the text writer's typeAt.
 */
package app.rtf;

class StyleHelper
{
  static ShadingSpec getOrCreate(NodeAttributes resolver, int controlWord)
  {
    ShadingSpec spec = (ShadingSpec)resolver.getAttr(controlWord);

    if (spec == null) {
      spec = new ShadingSpec();
      resolver.setAttr(controlWord, spec);
    }

    return spec;
  }

  static void setPrimary(ExportContext context, ShadingSpec pattern, RtfLexer scanner)
  {
    pattern.setPrimaryColor(context.getTextWriter().typeAt(scanner.getNumericValue()));
  }

  static void setIndex(ShadingSpec pattern, int value) {
    pattern.setStyleFlags(value);
  }

  static void setFromTag(ShadingSpec pattern, RtfLexer scanner) {
    // The numeric parameter is the shading in hundredths of a percent (2500 is 25%); it becomes
    // the percentage pattern nearest to it.
    pattern.setStyleFlags(StyleConverter.codeOfPercent(DateTimeConverter.fixedPointToDouble(scanner.getNumericValue())));
  }

  static void setSecondary(ExportContext context, ShadingSpec pattern, RtfLexer scanner)
  {
    pattern.setSecondaryColor(context.getTextWriter().typeAt(scanner.getNumericValue()));
  }
}
