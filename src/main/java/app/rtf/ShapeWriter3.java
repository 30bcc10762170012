/*
 * Reads one shape element from the import parser into a new ShapeObject and appends that object to
 * the given parent. Given properties are copied first, then the element's attributes are collected
 * into an internal StyleDefaults. Content goes into a second set, and the parser is moved past the
 * element. Finally the second set becomes the shape's property set and the internal attributes are
 * copied onto the shape's text.
 */
package app.rtf;

import pdf.XmlCursor;

import pdf.StringIndexMap;

class ShapeWriter3 {

  /**
   * Index 0 is corner-radius and index 1 is transform, matching the switch in collectStyle.
   */
  private static final StringIndexMap CORNER_PROPS = new StringIndexMap("corner-radius","transform");

  /**
   * The style name is cleared first. Each attribute goes to the first of the drawing-number,
   * frame-anchor and generic parsers that accepts it. If none does, corner-radius is ignored and a
   * transform's text is kept, with the last one winning. applyTransform runs once after the loop,
   * with an empty string when no transform was seen.
   */
  private static void collectStyle(ImportContext document, StyleDefaults iconProps){

     document.setStyleName(null);

     XmlCursor reader = document.getParser();

     String prop00="";

     for(;reader.hasMoreAttributes();){

          if (ImportContext.parseDrawingNumber(document, iconProps))
          {
          }
          else{

                if (ImportContext.parseFrameAnchor(document, iconProps))
                {
                }
                else{

                  if (document.parseAttribute(reader, iconProps)){
                  }
                  else{

                      int b=CORNER_PROPS.indexOf(reader.getLocalName());

                      switch(b){

                    case 0:

                    break;
                    case 1:prop00=reader.getText();

                    break;

                      }

                  }

                }

          }

     }

     ImportContext.applyTransform(iconProps,prop00);

  }

  static void writeShape(ImportContext document, ParentNode parent, FormatProperties properties){

    String token = document.getParser().getLocalName();

    ShapeObject shape = new ShapeObject(document.getDocumentContext());

    if (properties!=null) {

        properties.copyAttrsTo((NodeAttributes) shape.getProperties());

    }

    StyleDefaults properties2 = new StyleDefaults();

    StyleDefaults internalProps = new StyleDefaults();

    // This entry is set before the attributes are collected into the same set.
    internalProps.setAttr(4155, 1);

    ShapeWriter3.collectStyle(document, internalProps);

    FrameSizing.appendContent(document, properties2);

    // The parser is advanced while findElement still matches the shape's tag, so the calls that
    // follow run after the element's content has been consumed.
    ShapeWriter3.advanceWhile(document, token, shape);

    shape.setPropertySet(properties2);

    internalProps.copyAttrsTo(shape.buildText());

    parent.appendChild(shape);

  }

  private static void advanceWhile(ImportContext context, String paramString, ShapeObject shape) {
        for(;context.getParser().findElement(paramString); context.getParser().advance()){}
  }

}
