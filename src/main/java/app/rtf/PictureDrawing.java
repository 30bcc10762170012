/*
 * A run-level node for an embedded DrawingML graphic. It keeps the parsed graphic XML Document, an
 * ElementList3 returned as its relations, and a StyleDefaults property set that getProperties2 and
 * getLayout both return. hasPicture tests the XML for a single picture, and createDrawing wraps
 * this node in a new PictureResourceLoader on each call. getWidth and getHeight read two numeric
 * attributes from the properties.
 */
package app.rtf;

import java.util.HashMap;

import org.w3c.dom.Document;

import pdf.ResourceLoader;
import pdf.XmlDocs;

public class PictureDrawing extends RunContainer {
  /**
   * Prefix bindings for the XPath in hasPicture, filled once in the static block.
   */
  private static HashMap NAMESPACES = new HashMap();
  
  private StyleDefaults properties = new StyleDefaults();
  
  private Document document;
  
  private ElementList3 context;
  
  static {
    NAMESPACES.put("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
    NAMESPACES.put("pic", "http://schemas.openxmlformats.org/drawingml/2006/picture");
  }
  
  PictureDrawing(DocumentBase parent, FormatProperties formatting, Document document, ElementList3 context) {
    super(parent, formatting);
    this.document = document;
    this.context = context;
  }
  
  PictureDrawing(DocumentBase parent, Document document, ElementList3 context) {
    this(parent, new FormatProperties(), document, context);
  }
  
  @Override
  public int getType() {
    return 28;
  }
  
  @Override
  public Attribute2 deepClone(boolean keepCharProps) {
    // Only properties is duplicated with cloneAttrs(); document and context are not reassigned by
    // this override.
    PictureDrawing r = (PictureDrawing)super.deepClone(keepCharProps);
    r.properties = (StyleDefaults)this.properties.cloneAttrs();
    return r;
  }
  
  void setProperties(StyleDefaults properties) {
    this.properties = properties;
  }
  
  @Override
  public boolean accept(RecordVisitor visitor) throws Exception {
    return Attribute2.isContinueAction(visitor.visit(this));
  }
  
  FontProperties getParentSettings() {
    return getDocument().buildText();
  }
  
  ResourceLoader createDrawing() {
    return new PictureResourceLoader(this);
  }
  
  Document getDocument4() {
    return this.document;
  }
  
  /**
   * True only when the absolute path /a:graphic/a:graphicData/pic:pic selects exactly one node;
   * zero or two matches give false.
   */
  boolean hasPicture() {
    return XmlDocs.selectNodes(this.document.getDocumentElement(), "/a:graphic/a:graphicData/pic:pic", NAMESPACES).size() == 1;
  }
  
  ElementList3 getRelations() {
    return this.context;
  }
  
  StyleDefaults getProperties2() {
    return this.properties;
  }

  /**
   * The picture's placement (wrap, alignment, position) is read from its own properties.
   */
  StyleDefaults getLayout() {
    return this.properties;
  }
  
  /**
   * Attribute 4132 must hold a Double; if getAttr returns null, the unboxing throws
   * NullPointerException.
   */
  public double getWidth() {
    return ((Double)this.properties.getAttr(4132)).doubleValue();
  }
  
  /**
   * Same as getWidth, but reads attribute 4131.
   */
  public double getHeight() {
    return ((Double)this.properties.getAttr(4131)).doubleValue();
  }
}
