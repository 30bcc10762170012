/*
 * Holds one laid-out element and an offset computed for it. A box of kind 32 is laid out as a
 * LineNode run by a LineLayoutBuilder, which is created on first use and then reused. Any other
 * box is laid out in place as a WidthBox row. In both cases the offset is computed from the width
 * left after the element's Y offset, so an availWidth of 500 and a Y offset of 20 give 480.
 */
package app.rtf;

class SizedFragment
{
  private LayoutHolder element;
  private int offset;
  private LineLayoutBuilder factory;
  
  LayoutHolder getElement() {
    return this.element;
  }
  
  void setElement(LayoutHolder box, int availWidth, boolean keepWithNext) {
    if (box.getKind() == 32) {
      if (this.factory == null)
        this.factory = new LineLayoutBuilder(); 
      this.element = this.factory.layoutRun((LineNode)box, availWidth);
      this.offset = ResultCodeResolver.resolveCode((LineNode)this.element, availWidth - this.element.getYOffset(), keepWithNext);
    } else {
      LayoutUtil3.layoutRow((WidthBox)box);
      this.element = box;
      this.offset = WrapModeChooser.chooseWrap((WidthBox)this.element, availWidth - this.element.getYOffset(), keepWithNext);
    } 
  }
  
  int getOffset() {
    return this.offset;
  }
}
