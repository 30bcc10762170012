/*
 * Holds a border's width, style code and colour. parseBorder fills a Border from a space-separated
 * string, and createBorder turns a Border plus a spacing value into a LineStyle.
 */
package app.rtf;

import pdf.ArgbColor;
import pdf.MathUtils;
import pdf.MessageFormatter;

class Border {

  private double width;

  private int style;

  /**
   * The colour starts as transparent black, so a parsed string without a colour token keeps it.
   */
  private ArgbColor color = ArgbColor.TransparentBlack;

  static LineStyle createBorder(Border b){

     return createBorder(b, 0, 0);

  }

  /**
   * A null border still yields a LineStyle with only its distance set. The spacing goes through
   * StyleNames.cmToPoints, and any result above 31 is stored as 31 before rounding to an int.
   */
  static LineStyle createBorder(Border b, double space, int shadow){

     LineStyle s = new LineStyle();

     if (b!=null){

        s.setStyle(b.getStyle());

        s.setLineCap(b.getColor());

        s.setLineWidth(StyleNames.convertArrowLength(s, b.getWidth()));

     }

     space = StyleNames.cmToPoints(space);

     if(space>31){space=31;}

     s.setRawDistance((int)MathUtils.round(space));

     return s;
  }

  /**
   * Reuses the given Border or creates one when it is null. The value "none" only resets style to
   * 0 and leaves width and colour as they were. Otherwise each token is classified in turn: a
   * token starting with '#' or equal to "transparent" is a colour, a token with a length unit is a
   * width in cm, and anything else sets the style only while it is still 0. For "1pt solid
   * #000000" the width comes from "1pt", the style from "solid" and the colour from "#000000".
   */
  static Border parseBorder(Border paramBorder, String paramString){

      Border border = paramBorder;

      if (border==null){

          border = new Border();

      }

      int var = 0;

      if (!"none".equals(paramString)) {

          String[] arrayOfString = MessageFormatter.split(paramString, ' ');

          for (var = 0; var < arrayOfString.length; var++) {

              String str = MessageFormatter.trim(arrayOfString[var]);

              if (str.startsWith("#") || "transparent".equals(str)) {

                  ArgbColor property = StyleNames.parseColor(str);

                  border.setColor(property);

              } else {

                  if (StyleNames.hasLengthUnit(str)) {

                      double value = StyleNames.parseLengthToCm(str);

                      border.setWidth(value);

                  } else if (border.getStyle() == 0) {

                      int property = StyleConverter.lineEndIdOf(str);

                      border.setStyle(property);
                  }
              }
          }

      } else {

          border.setStyle(0);

      }

      return border;

  }

  ArgbColor getColor() {
        return this.color;
  }

  void setColor(ArgbColor color) {
        this.color = color;
  }

  void setWidth(double width){
      this.width=width;
  }

  void setStyle(int style){
      this.style=style;
  }

  double getWidth(){return this.width;}

  int getStyle(){return this.style;}

}
