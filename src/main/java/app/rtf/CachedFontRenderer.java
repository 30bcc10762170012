package app.rtf;

import pdf.FontFinder;
import pdf.FontInfo;
import pdf.SymbolFontUtil;

/**
 * Remaps text set in symbol fonts before passing it on to the handler.
 */
class CachedFontRenderer extends TextRunEmitter
{
  private FontFinder fontCache;

  CachedFontRenderer(ElementVisitor handler,
      FontFinder fontCache)
  {
    super(handler);
    if (fontCache == null)
      throw new IllegalArgumentException("fontCache");

    this.fontCache = fontCache;
  }

  @Override
  protected void emitBuffered(TextProperties3 textNode, String text, int offset)
  {
    // Check if the font is a symbol font
    FontInfo fi = fontCache.resolveFont(textNode.selectFont(offset), textNode.getFontStyle(), null);
    boolean isSymbol = fi.isSymbol();

    if (isSymbol)
    {
      text = SymbolFontUtil.mapStringToPrivateUse(text);
    }

    handler.visitField(textNode, text, offset);
  }
}
