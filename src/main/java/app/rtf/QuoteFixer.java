package app.rtf;

import java.util.Iterator;

import pdf.ColorModels;
import pdf.StringUtil;

/**
 * Field handler built on TokenHandler. onStart keeps the node returned by addFieldEnd and adds the
 * text from buildTail. buildSeparator captures the instruction range, appends a space, flushes
 * text and adds the field start. It then cleans the range and adds a double quote at whichever end
 * of the instruction text lacks one, copying the formatting of the nearest run.
 */
abstract class QuoteFixer extends TokenHandler
{
  private FieldBeginChar fieldBegin;

  protected QuoteFixer(ExportContext context)
  {
    super(context);
  }

  protected void onStart(RtfLexer lexer)
  {
    // buildSeparator reads this stored node, so onStart must run before it.
    this.fieldBegin = getDocumentRoot().addFieldEnd();
    getDocumentRoot().addText(buildTail());
  }

  protected abstract void flushText();

  protected abstract String buildTail();

  protected void buildSeparator()
  {
    // The range begins two siblings after the stored node and ends at the root's top node. It is
    // captured before the space and the field start are added, so neither of them falls inside it.
    PositionRange positionRange = new PositionRange(this.fieldBegin.getNextSibling().getNextSibling(), getDocumentRoot().peekNode());

    getDocumentRoot().addText(" ");
    flushText();

    ToggleElement colorData = getDocumentRoot().addFieldStart();
    // Locked fields keep their text and only lose the hidden flag (130) on every run from the field
    // start to the field end. Other fields have their quotes stripped first.
    if (this.fieldBegin.getProperties().isLocked())
    {
      Iterator<Attribute2> iter = new PositionRange(this.fieldBegin, colorData).iterator();
      while (iter.hasNext())
      {
        RtfNode rtfNode = (RtfNode) ColorModels.cast((Attribute2)iter.next(), RtfNode.class);
        if (rtfNode != null) {
          rtfNode.getProperties().removeAttr(130);
        }
      }
    }

    else
    {
      ParagraphAdjuster.adjust(positionRange, this.fieldBegin, new QuoteStripper(true));
    }

    // Wrap the field text in quotes unless it is already quoted on both ends
    String text = FieldTextExtractor.extractText(positionRange);
    // For example, a b gets a quote at both ends, while text already quoted at both ends is left
    // alone. Text that hasVisibleText rejects gets no quotes.
    boolean startOk = text.startsWith("\"");
    boolean endOk = text.endsWith("\"");
    if ((!startOk) || (!endOk))
    {
      if (StringUtil.hasVisibleText(text))
      {
        Attribute2 tailNode;
        if (!startOk)
        {
          // Walks forward from the range start to the first RtfNode, so the new quote copies that
          // run's formatting.
          for (tailNode = positionRange.getStart().getNode(); 
            !(tailNode instanceof RtfNode); tailNode = tailNode.getNextSibling());
          TextNode startQuote = new TextNode(getDocument(), "\"", 
            (FormatProperties)((RtfNode) tailNode)
            .getProperties().cloneAttrs());
          tailNode.getParentNode().insertBefore(startQuote, tailNode);
        }
        if (!endOk)
        {
          // The mirror walk: goes back from the range end to the last RtfNode and inserts the
          // quote after it.
          for (tailNode = positionRange.getEnd().getNode(); 
            !(tailNode instanceof RtfNode); tailNode = tailNode.getPreviousSibling());
          TextNode endQuote = new TextNode(getDocument(), "\"", 
            (FormatProperties)((RtfNode) tailNode)
            .getProperties().cloneAttrs());
          tailNode.getParentNode().insertAfter(endQuote, tailNode);
        }
      }
    }
  }
}
