/*
 * Parses a token stream into a Document2. Each token type is routed to handleControl, beginGroup,
 * endGroup or handleText. A group's meaning is settled lazily: beginGroup only sets inDestination,
 * and the group's first token decides. A "\*" sets starFlag. A word in ignoredDestinations makes
 * skipGroup consume the group. A keyword with a handler from RtfKeywords becomes a destination.
 * Anything else makes flushGroupState push a null entry for an ordinary group. Plain text collects
 * in textBuffer and is flushed at a semicolon, a "\f", a keyword, or a group's end.
 */
package app.rtf;

import pdf.ByteStream;
import pdf.StringIndexMap;

class RtfReader2
{
  private ExportContext state;

  private RtfLexer textBuffer = new RtfLexer(4);

  /**
   * A fixed two-byte token built once; flushGroupState sends it to the handler in place of a
   * group's leading star marker.
   */
  private static RtfLexer symbolTable;

  private PendingRunWriter tokenSource;

  /**
   * Set when the current group began with "\*" and its meaning is still open.
   */
  private boolean starFlag;

  /**
   * True from a group opening until its first token is resolved.
   */
  private boolean inDestination;

  /**
   * Switched by the keywords updateSkipping recognises; while set, no handler sees tokens.
   */
  private boolean skipping;

  /**
   * A group whose first control word is one of these is consumed by skipGroup without reaching any
   * handler.
   */
  private static final StringIndexMap ignoredDestinations = new StringIndexMap(
          new String[] { "\\pntext", "\\listtext", "\\nonshppict",
                         "\\nonesttables",
                         "\\shprslt" } );

  static
  {
    try
    {
      symbolTable = new RtfLexer(1);
      symbolTable.writeByte(92);
      symbolTable.writeByte(42);
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  RtfReader2(ByteStream stream, Document2 document)
  {
    this(new PendingRunWriter(stream), document);
  }

  private RtfReader2(PendingRunWriter tokenizer,
      Document2 document)
  {
    this.tokenSource = tokenizer;
    this.state = new ExportContext(document);
  }

  /**
   * Runs before parsing to mark the document as RTF-imported and to set a fixed group of
   * compatibility options.
   */
  private static void resetFormatting(Document2 document)
  {
    DocumentSettings settings;
    settings = document.getFillSettings();
    settings.rtfImported = true;
    settings.keepRtfSpacing = true;
    settings.keepRtfTabs = true;
    settings.keepRtfFonts = true;
    settings.applyWordDefaults = false;

    CompatSettings compat;
    compat = settings.compatSettings;

    compat.setNoTabHangIndent(true);
    compat.setNoLeading(true);
    compat.setSpaceForUnderline(true);
    compat.setBalanceSingleByteDoubleByteWidth(true);
    compat.setNoColumnBalance(true);
    compat.setConvertMailMergeEscape(true);
    compat.setSuppressSpacingBeforeAfterPageBreak(true);
    compat.setSuppressTopSpacing(true);
    compat.setUseSingleBorderForContiguousCells(true);
    compat.setWrapTrailSpaces(true);
    compat.setTransparentMetafiles(true);
    compat.setShowBreaksInFrames(true);
    compat.setSwapBordersFacingPages(true);
    compat.setDoNotSuppressParagraphBorders(true);
    compat.setPrintColorBlack(true);
    compat.setDoNotExpandShiftReturn(true);
    compat.setUnderlineTrailSpace(true);
    compat.setDoNotUseHtmlParagraphAutoSpacing(true);
    compat.setLayoutRawTableWidth(true);
    compat.setLayoutTableRowsApart(true);
    compat.setUseWord97LineBreakRules(true);
  }

  // Removes tables that have no rows or whose first row has no cells.
  private static void clearEmptyParagraphs(ParentNode root)
  {
    Attribute2[] tables;
    // The tables are copied into an array before any removal.
    tables = root.nodesOfType(5, true, false).toArray();

    for (int i = 0; i < tables.length; i++)
    {
      TableElement table;
      table = (TableElement) tables[i];

      if (table.getFirstRow() == null
           || table.getFirstRow().getFirstCell() == null )
        table.remove();
    }
  }

  private void handleText(RtfLexer token)
  {
    // Text as a group's first token means the group is an ordinary one.
    if (inDestination)
      flushGroupState();

    if (skipping)
      return;

    // Handlers that take values directly get each text token; otherwise text is buffered and
    // flushed once a token ends with a semicolon.
    if (isDestinationOpen() )
      this.currentSink().getHandler()
                  .onValue(token);
    else
    {
      textBuffer.appendText(token.getControlText());

      if (token.endsWithSemicolon() )
        flushText();
    }
  }

  private boolean updateSkipping(NameCountPair keyword)
  {
    switch (keyword.getCount())
    {
      case 99:
        skipping = true;
        return true;

      case 100:
        skipping = false;
        return true;

      default:
        return false;
    }
  }

  private static boolean isIgnoredWord(String text)
  {
    int index;
    index = ignoredDestinations.indexOf(text);
    // True only when the lookup yields one of the indexes 0 to 4; the table holds five words.
    return index == 0 || index == 1 || index == 2 || index == 3
           || index == 4;
  }

  private void handleControl(RtfLexer token)
  {
    if (inDestination )
    {
      if ("\\*".equals(token.readBufferedText()) )
      {
        // The first "\*" sets starFlag only; a second one in the same group closes the group's
        // resolution through emitKeyword.
        if (starFlag)
          emitKeyword(token);
        else
          starFlag = true;
      }
      else
        if (isIgnoredWord(token.readBufferedText()) )
          skipGroup();
        else
          handleKeyword(token);
    }
    else
    {
      // Buffered text is flushed before a "\f" so that it reaches the handler ahead of the
      // control.
      if ("\\f".equals(token.readBufferedText()) )
        flushText();

      if (!skipping)
        this.currentSink().getHandler()
                    .onParam(token);
    }
  }

  /**
   * A known keyword is pushed on the state stack. If the new top has a handler it becomes the
   * destination, which gets onBegin unless the keyword toggles skipping or skipping is on.
   * Otherwise the entry is popped and handleDefault treats the token as ordinary.
   */
  private void handleKeyword(RtfLexer token)
  {
    NameCountPair keyword;
    keyword = RtfKeywords.lookup(token.readBufferedText());

    if (keyword != null )
    {
      flushText();
      this.currentState().push(keyword);

      if (this.currentSink().getHandler() != null )
      {
        if (!updateSkipping(keyword)
             && !skipping )
          this.currentSink().getHandler()
                    .onBegin(token);

        inDestination = false;
        return;
      }
      this.currentState().pop();
    }

    handleDefault(token);
  }

  private void handleDefault(RtfLexer token)
  {
    // An unknown word after "\*" makes the whole group be skipped; without the star the group
    // stays and the word is passed on as a parameter.
    if (starFlag)
      skipGroup();
    else
      emitKeyword(token);
  }

  private boolean isDestinationOpen()
  {
    return this.currentSink().getHandler()
                      .isHandled();
  }

  private RtfGroupState currentSink()
  {
    return currentState().top();
  }

  private void emitKeyword(RtfLexer token)
  {
    flushGroupState();

    if (!skipping)
      this.currentSink().getHandler().onParam(token);
  }

  private void beginGroup()
  {
    // Two openings in a row: the earlier group is resolved as ordinary before the new one starts.
    if (inDestination)
      flushGroupState();

    inDestination = true;
    starFlag = false;
  }

  /**
   * A still-pending group is resolved first. An overridden top gets any buffered text flushed,
   * unless its handler takes values directly, and then onComplete. After the pop, a group that was
   * not overridden reports onCancel to the handler now on top.
   */
  private void endGroup()
  {
    boolean overridden;

    if (inDestination )
      flushGroupState();

    overridden = this.currentSink().isOverridden();

    if (overridden && !skipping )
    {
      if (!isDestinationOpen() )
        flushText();

      this.currentSink().getHandler().onComplete();
    }

    currentState().pop();

    if (!overridden && !skipping )
      this.currentSink().getHandler().onCancel();
  }

  private void flushGroupState()
  {
    if (!skipping )
      this.currentSink().getHandler().onEnd();

    // A null entry stands for an ordinary group so the pop in endGroup stays balanced.
    this.currentState().push(null);

    if (starFlag && !skipping )
      this.currentSink().getHandler().onParam(symbolTable);

    inDestination = false;
  }

  private void clearBuffer()
  {
    textBuffer.reset(4);
  }

  private void flushText()
  {
    if (textBuffer.getControlLength() > 0 )
    {
      this.currentSink().getHandler().onValue(textBuffer);
      clearBuffer();
    }
  }

  private ShapeContextStack currentState()
  {
    return state.getCharMap();
  }

  ExportContext getState()
  {
    return state;
  }

  /**
   * Starts at depth 1 because the group's opening was already read. For "{\pntext {x}}" the inner
   * open raises depth to 2 and the two closes bring it to 0. A type-5 token, or any other unknown
   * type, throws.
   */
  void skipGroup()
  {
    int nestDepth;
    nestDepth = 1;

    while (nestDepth > 0)
    {
      tokenSource.parse();

      switch (tokenSource.getToken().getType())
      {
        case 1:
          continue;

        case 2:
          nestDepth++;
          continue;

        case 3:
          nestDepth--;
          continue;

        case 4:
          continue;

        default:
          throw new IllegalStateException(
                  "Unexpected RTF token type.");
      }
    }

    inDestination = false;
  }

  void parse()
  {
    boolean isDone;
    resetFormatting(state.getDocument());

    // The stream must begin with a type-2 token followed by the control word "\rtf", or the input
    // is rejected.
    tokenSource.parse();

    if (tokenSource.getToken().getType() != 2 )
      throw new IllegalStateException(
              "The input is not a valid RTF document.");

    tokenSource.parse();

    if (tokenSource.getToken().getType() != 1
         || !"\\rtf".equals(tokenSource.getToken().readBufferedText()) )
      throw new IllegalStateException(
              "The input is not a valid RTF document.");

    isDone = false;
    state.getFieldWriter().skipAll();

    // The root handler's onBegin receives the "\rtf" token before the main loop.
    this.currentSink().getHandler().onBegin(tokenSource.getToken());

    // Parsing stops when the state stack empties or a type-5 token arrives.
    while (this.currentState().depth() > 0 && !isDone )
    {
      // The code page is taken from the current state before each token, so later text is decoded
      // with the latest setting.
      tokenSource.setCodePage(getState().resolveCodePage());
      tokenSource.parse();

      switch (tokenSource.getToken().getType())
      {
        case 1:
          handleControl(tokenSource.getToken());
          continue;

        case 2:
          beginGroup();
          continue;

        case 3:
          endGroup();
          continue;

        case 4:
          handleText(tokenSource.getToken());
          continue;

        case 5:
          isDone = true;
          continue;

        default:
          throw new IllegalStateException("Unknown token type.");
      }
    }

    // After the loop, fields are finished, empty tables are removed, style links are resolved,
    // spacing is converted and style chains are merged, in that order.
    state.getFieldWriter().finishDocument();

    clearEmptyParagraphs((ParentNode) state
                                              .getDocument());

    StyleCollection styles;
    styles = state.getDocument().getBulletStyles();
    styles.finishLinks();
    LegacySpacingConverter.convertStyles(state.getDocument().getBulletStyles(),
                                     true);

    new ChainLinker(styles)
            .mergeAll();
  }
}
