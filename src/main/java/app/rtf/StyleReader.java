/*
 * Reads a stylesheet's entries into document styles. onBegin for a keyword with count 29, 30 or 31
 * opens a Style of kind 1, 2 or 3, keyed by the token's number. onParam sets style flags and
 * values, or passes the word to the character, paragraph and table handlers. onValue splits the
 * name text and closes the style. Each closed style's PropertyState is collected and applied to
 * host when the stylesheet group, keyword 28, completes.
 */
package app.rtf;

import pdf.ListUtils;
import pdf.MessageFormatter;
import pdf.StringIndexMap;

class StyleReader extends ControlWordHandler implements ResourceProvider
{
  private Style currentStyle;

  private ElementAttributeList styleSheetCollector;

  private ControlWordHandler2 paragraphHandler;

  private RtfParagraphParser characterHandler;

  private RtfBorderHandler tableHandler;

  /**
   * Holds the raw numbers of the first three keywords, applied later through styleSheetCollector
   * once every style is read.
   */
  private PropertyState styleProperties;

  /**
   * The stylesheet number from the opening keyword, mapped to the style's unique id in endStyle.
   */
  private int styleIndex;

  private static final StringIndexMap STYLE_KEYWORDS = new StringIndexMap(
          new String[] { "\\sbasedon", "\\snext", "\\slink", "\\sautoupd",
                         "\\shidden", "\\ssemihidden", "\\sqformat",
                         "\\spriority", "\\sunhideused", "\\slocked",
                         "\\spersonal", "\\scompose", "\\sreply",
                         "\\styrsid" } );

  StyleReader(ExportContext context)
  {
    super(context);
    this.paragraphHandler = new ControlWordHandler2(context,
            this);
    this.characterHandler = new RtfParagraphParser(context,
            this);
    this.tableHandler = new RtfBorderHandler(context);
    this.styleSheetCollector = new ElementAttributeList();
  }

  private void beginStyle(int styleId, int index)
  {
    this.styleIndex = index;
    this.currentStyle = Style.newStyle(styleId);
    // 99 stays the outline level unless the keyword at table index 7 supplies a number.
    this.currentStyle.setOutlineLevel(99);
    this.styleProperties = new PropertyState(this.currentStyle);
  }

  /**
   * Maps the stylesheet number to the style's unique id and registers the style with its aliases.
   * Clearing currentStyle makes later tokens be ignored until the next style opens.
   */
  private void endStyle(String name, String[] aliases)
  {
    StyleIdAssigner.apply(name, this
                                .getDocument().getBulletStyles(), false,
                            this.currentStyle);
    host.mapId(Integer.valueOf(
                              this.styleIndex), currentStyle
                                                        .getUniqueId());
    this.getDocument().getBulletStyles()
            .registerWithAliases(this.currentStyle, aliases);
    this.currentStyle = null;

    ListUtils.append(styleSheetCollector, styleProperties);

    this.styleProperties = null;
  }

  private void handleUnknown(RtfLexer token)
  {
    // The first handler that accepts the token wins; the table handler's answer is not used.
    if (characterHandler.accepts(token) )
      return;

    if (paragraphHandler.accepts(token) )
      return;

    this.tableHandler.accepts(token);
  }

  @Override
  public FormatProperties getStyle()
  {
    // getStyle and getLayout require an open style, since currentStyle is null between styles.
    return this.currentStyle.getCharacterProps();
  }

  @Override
  ControlWordHandler matchControl(NameCountPair keyword)
  {
    switch (keyword.getCount())
    {
      case 29:
      case 30:
      case 31:
        return this;
      default:
        return null;
    }
  }

  @Override
  void onBegin(RtfLexer token)
  {
    int styleId;
    switch (getCurrentWord().getCount())
    {
      case 29:
        styleId = 1 ;
        break;

      case 30:
        styleId = 2 ;
        break;

      case 31:
        styleId = 3 ;
        break;
      default:
        return;
    }

    beginStyle(styleId, token.getNumericValue());
  }

  @Override
  public SectionProperties2 getLayout()
  {
    return this.currentStyle.getParagraphProps();
  }

  @Override
  void onValue(RtfLexer token)
  {
    String[] aliases;
    String name;
    if (token.isSemicolon() || currentStyle == null)
      return;

    name = token.getTextWithoutSemicolon();

    String[] nameList;
    nameList = MessageFormatter.split(name, ',');
    for (int i = 0; i < nameList.length; i++)
      nameList[i] = MessageFormatter.trim(nameList[i]);

    // The first trimmed part becomes the name and the rest become aliases, so a single part gives
    // an empty alias array.
    aliases = new String[nameList.length - 1];
    System.arraycopy(nameList, 1, aliases, 0,
                            aliases.length);

    name = nameList[0];

    endStyle(name, aliases);
  }

  @Override
  void onParam(RtfLexer token)
  {
    if (currentStyle == null)
      return;

    // Words outside STYLE_KEYWORDS go to handleUnknown; tokens arriving with no open style are
    // dropped.
    switch (STYLE_KEYWORDS.indexOf(token
                                         .readBufferedText()))
    {
      case 0:
        styleProperties.firstValue = token.getNumericValue();
        break;

      case 1:
        styleProperties.secondValue = token.getNumericValue();
        break;

      case 2:
        styleProperties.thirdValue = token.getNumericValue();
        break;

      case 3:
        currentStyle.setHidden(true);
        break;

      case 4:
        currentStyle.setQuickStyle(true);
        break;

      case 5:
        currentStyle.setLocked(true);
        break;

      case 6:
        currentStyle.setUnhideWhenUsed(true);
        break;

      case 7:
        currentStyle.setOutlineLevel(token
                                         .getNumericValue());
        break;

      case 8:
        currentStyle.setAutoRedefine(true);
        break;

      case 9:
        currentStyle.setSemiHidden(true);
        break;

      case 10:
        currentStyle.setKeepLines(true);
        break;

      case 11:
        currentStyle.setQFormat(true);
        break;

      case 12:
        currentStyle.setPersonal(true);
        break;

      case 13:
        currentStyle.setIndent(token.getNumericValue());
        break;

      default:
        handleUnknown(token);
        break;
    }
  }

  @Override
  void onEnd()
  {
    // Opens an implicit kind-1 style with number 0 for the group itself.
    if (getCurrentWord().getCount() == 28 )
      beginStyle(1 , 0);
  }

  @Override
  void onCancel()
  {
    // If that implicit style was never named, it is closed as "Normal" with no aliases.
    if (getCurrentWord().getCount() == 28
         && currentStyle != null )
      endStyle("Normal", null);
  }

  @Override
  void onComplete()
  {
    if (getCurrentWord().getCount() == 28 )
      styleSheetCollector.applyTo(host);
  }
}
