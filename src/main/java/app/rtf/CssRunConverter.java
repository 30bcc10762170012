/*
 * Turns the attributes of one text-properties element, read from the context's XML cursor, into a
 * FormatProperties object for a run of text. Each attribute name is looked up in a fixed name
 * table, and its switch index picks the conversion. Most values go straight into numbered
 * attributes. Language and country pairs and the underline width, style, type and mode are first
 * gathered in locals and only combined after the loop. Some attributes write to the SectionState
 * or the document's fill settings instead of the returned properties, so callers must pass the
 * state they want changed.
 */
package app.rtf;

import pdf.MessageFormatter;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.ValueFormats;
import pdf.XmlCursor;

class CssRunConverter
{

   /**
    * The switch in buildCharacterProperties uses each name's array position as its case label, so
    * inserting or reordering an entry shifts every case after it. A name whose index matches no
    * case is skipped.
    */
   private static final StringIndexMap SUPPORTED_PROPERTIES = 
         new StringIndexMap(new String[] { "hyphenate", //0
                                                   "font-variant", //1
                                                   "text-transform", //2
                                                   "color", //3
                                                   "text-outline", //4
                                                   "text-line-through-type", //5
                                                   "text-line-through-style", //6
                                                   "text-position", //7
                                                   "font-name", //8
                                                   "font-name-complex",//9
         "font-name-asian", //10
                                                   "font-size", //11
                                                   "font-size-asian", //12
                                                   "font-size-complex", //13
                                                   "font-weight", //14
                                                   "font-weight-asian",//15
         "font-weight-complex", //16
                                                   "font-style", //17
                                                   "font-style-asian",//18
         "font-style-complex", //19
                                                   "language", //20
                                                   "country", //21
                                                   "language-asian",//22
                                                   "country-asian",//23
                                                   "language-complex",//24
                                                   "country-complex", //25
                                                   "background-color", //26
                                                   "letter-spacing",//27
                                                   "font-relief", //28
                                                   "display",//29
         "text-blinking", //30
                                                   "text-scale", //31
                                                   "text-shadow",//32
         "text-underline-width", //33
                                                   "text-underline-style", //34
                                                   "text-underline-type", //35
                                                   "text-underline-mode", //36
                                                   "text-underline-color", //37
                                                   "text-rotation-angle"//38
         });


   /**
    * The text properties of a list level. A level is no paragraph style: it inherits no font size
    * and writes nothing back, so a fresh state takes what the reader would store on a style.
    */
   static FormatProperties buildLevelProperties(ImportContext context, ListState listState)
   {
      // The fresh SectionState is local and never returned, so hyphenation, paragraph attributes
      // and rotation written to it by the shared parser are dropped.
      return buildCharacterProperties(context, new SectionState());
   }

   /**
    * Reads every remaining attribute on the cursor's current element and returns the run
    * properties built from them. It may also write the paragraph hyphenation attribute and text
    * rotation into state, and the document-wide auto-hyphenation flag.
    */
   static FormatProperties buildCharacterProperties(ImportContext context, SectionState state)
   {
      // The cursor is shared through the context, so this method reads from wherever the caller
      // left it and moves it on.
      XmlCursor characterProperties = context.getParser();
      FormatProperties properties = new FormatProperties();

      // percentage font sizes fall back to the default size
      String fontSize = characterProperties.getAttribute("font-size", "10pt");
      // The base size feeds only the text-position offset. A value such as "150%" has no absolute
      // size, so "10pt" is parsed in its place, as it is when font-size is absent.
      int baseFontSize = StyleNames.parseFontSize(
            !fontSize.endsWith("%") ? fontSize : "10pt");

      String spaceBefore, spaceAfter, indentBefore, indentAfter, languageComplex, countryComplex, borderStyle, borderSkip, borderWeight, borderColor;
      // Empty defaults mean a missing language or country still yields a code string, e.g. "-"
      // when both are absent or "en-" when only language is "en".
      spaceBefore = spaceAfter = indentBefore = indentAfter = languageComplex = countryComplex = borderStyle = borderSkip = borderWeight = borderColor = "";
      String name, value;
      characterProperties.advance();

      while (characterProperties.hasMoreAttributes())
      {
         value = characterProperties.getText();
         name = characterProperties.getLocalName();
         // Values are compared as exact strings, so a value not named in a case (e.g. "lowercase"
         // for text-transform) sets nothing.
         switch (SUPPORTED_PROPERTIES.indexOf(name))
         {
            // "hyphenate" //0
            case 0:
               // Any value other than exactly "true" counts as off.
               boolean hyphenationOn = "true".equals(value);
               // Only a paragraph-family state with a null id changes the document-wide
               // auto-hyphenation setting. Every state still gets paragraph attribute 1410, stored
               // as the inverse of the flag.
               if ("paragraph".equals(state.getFamily()) && 
                     state.getId() == null)
               {
                  context.getDocumentContext().getFillSettings().autoHyphenation = hyphenationOn;
               }
               state.getParagraphProperties().setAttr(1410,
                             Boolean.valueOf(!hyphenationOn));
               break;
            // "font-variant"//1
            case 1:
               if ("small-caps".equals(value))
               {
                  properties.setAttr(110, BoolExpression.ON);
               }
               break;
            // "text-transform" //2
            case 2:
               if ("uppercase".equals(value))
               {
                  properties.setAttr(120, BoolExpression.ON);
               }
               break;
            // "color"//3
            case 3:
               properties.setAttr(160, StyleNames.parseColor(value));
               break;
            // "text-outline"//4
            case 4:
               if ("true".equals(value))
               {
                  properties.setAttr(90, BoolExpression.ON);
               }
               break;
            // "text-line-through-type" //5
            case 5:
               // "double" sets attribute 300 and "single" sets attribute 80. Other types set
               // neither.
               if ("double".equals(value))
               {
                  properties.setAttr(300, BoolExpression.ON);
               }
               if ("single".equals(value))
               {
                  properties.setAttr(80, BoolExpression.ON);
               }
               break;
            // "text-line-through-style"//6
            case 6:
               // Attribute 80 is also set by text-line-through-type "single", so both attributes
               // write the same key.
               if ("solid".equals(value))
               {
                  properties.setAttr(80, BoolExpression.ON);
               }
               else if ("none".equals(value))
               {
                  properties.setAttr(80, BoolExpression.OFF);
               }
               break;
            // "text-position"//7
            case 7:
               // The vertical-align id in attribute 210 is set only for exactly "super 58%" or
               // "sub 58%". The offset in attribute 200 is set for every value and is computed
               // against baseFontSize.
               if ("super 58%".equals(value) || "sub 58%".equals(value))
               {
                  properties
                        .setAttr(
                              210,
                              Integer.valueOf(StyleConverter.verticalAlignId(value)));
               }
               properties.setAttr(200,
                             StyleNames.toPositionOffset(value, baseFontSize));
               break;
            // "font-name"//8
            // "font-name-complex"//9
            // "font-name-asian"//10
            case 8:
               // The attribute text is used as a key into the context's named styles. An unknown
               // or empty mapping leaves both fonts unchanged, and the same name is applied as the
               // HAnsi font.
               String fontFamily = (String)context.getNamedStyles().get(
                     characterProperties.getText());
               if (StringUtil.hasText(fontFamily))
               {
                  properties.setFontName(fontFamily);
                  properties.setHAnsiFont(properties.getFontName());
               }
               break;
            case 9:
               // Same named-style lookup as font-name, but only the complex-script font is set.
               if (StringUtil.hasText((String)context.getNamedStyles().get(
                     characterProperties.getText())))
               {
                  properties.setComplexFont((String)context.getNamedStyles().get(
                        characterProperties.getText()));
               }
               break;
            case 10:
               if (StringUtil.hasText((String)context.getNamedStyles().get(
                     characterProperties.getText())))
               {
                  properties.setEastAsiaFont((String)context.getNamedStyles().get(
                        characterProperties.getText()));
               }
               break;
            // "font-size"//11
            // "font-size-asian"//12
            // "font-size-complex"//13
            case 11:
               // The state is passed so the helper can resolve percentage sizes. Asian and complex
               // sizes below share attribute 350, so whichever comes last fills it.
               StyleNames.applyPercentOrValue(characterProperties.getText(), state, properties,
                             190);
               break;
            case 12:
            case 13:
               StyleNames.applyPercentOrValue(characterProperties.getText(), state, properties,
                             350);
               break;
            // "font-weight"//14
            // "font-weight-asian"//15
            // "font-weight-complex"//16
            case 14:
               properties.setAttr(60,
                             StyleNames.parseFontWeight(characterProperties.getText()));
               break;
            case 15:
            case 16:
               // Asian and complex weights share attribute 250, and styles likewise share 260.
               properties.setAttr(250,
                             StyleNames.parseFontWeight(characterProperties.getText()));
               break;
            // "font-style"//17
            // "font-style-asian"//18
            // "font-style-complex"//19
            case 17:
               properties.setAttr(70,
                             StyleNames.parseFontStyle(characterProperties.getText()));
               break;
            case 18:
            case 19:
               properties.setAttr(260,
                             StyleNames.parseFontStyle(characterProperties.getText()));
               break;
            // "language" //20
            case 20:
               // language, country and their Asian and complex variants are stored in locals named
               // for spacing and indents. After the loop they are joined in "{0}-{1}" pairs, e.g.
               // "de" and "DE" give "de-DE".
               indentBefore = characterProperties.getText();
               break;
            // "country"//21
            case 21:
               indentAfter = characterProperties.getText();
               break;
            // "language-asian"//22
            case 22:
               spaceBefore = characterProperties.getText();
               break;
            // "country-asian"//23
            case 23:
               spaceAfter = characterProperties.getText();
               break;
            // "language-complex"//24
            case 24:
               languageComplex = characterProperties.getText();
               break;
            // "country-complex"//25
            case 25:
               countryComplex = characterProperties.getText();
               break;
            // "background-color" //26
            case 26:
               // The new fill is derived from the value together with whatever shading attribute
               // 370 already holds, rather than replacing it outright.
               properties.setAttr(370,
                             StyleNames.applyFillSpec(value, (ShadingSpec)properties
                                   .getAttr(370)));
               break;
            // "letter-spacing" //27
            case 27:
               // "normal" maps to 0. Any other value is converted to twips.
               properties.setAttr(150, "normal".equals(characterProperties
                     .getText()) ? 0 : StyleNames
                     .parseLengthToTwips(characterProperties.getText()));
               break;
            // "font-relief" //28
            case 28:
               if ("engraved".equals(characterProperties.getText()))
               {
                  properties.setAttr(180, BoolExpression.ON);
               }
               if ("embossed".equals(characterProperties.getText()))
               {
                  properties.setAttr(170, BoolExpression.ON);
               }
               break;
            // "display" //29
            case 29:
               // "none" hides the text by setting attribute 130 on, and "true" sets it off.
               if ("none".equals(characterProperties.getText()))
               {
                  properties.setAttr(130, BoolExpression.ON);
               }
               if ("true".equals(characterProperties.getText()))
               {
                  properties.setAttr(130, BoolExpression.OFF);
               }
               break;
            // "text-blinking" //30
            case 30:
               if ("true".equals(characterProperties.getText()))
               {
                  properties.setAttr(310, 2);
               }
               break;
            // "text-scale" //31
            case 31:
               // A percentage such as "85%" becomes "85" before integer parsing.
               properties.setAttr(
                     290,
                     ValueFormats.parseIntTrimmed(characterProperties.getText().replace(
                            "%", "")));
               break;
            // "text-shadow" //32
            case 32:
               // Any value other than exactly "none", including an empty one, turns attribute 100
               // on.
               if (!"none".equals(characterProperties.getText()))
               {
                  properties.setAttr(100, BoolExpression.ON);
               }
               break;
            // "text-underline-width" //33
            case 33:
               // Underline width, style, type and mode are only collected here. The type is stored
               // in borderColor and passed to borderStyleOf in that position.
               borderWeight = characterProperties.getText();
               break;
            // "text-underline-style" //34
            case 34:
               borderStyle = characterProperties.getText();
               break;
            // "text-underline-type" //35
            case 35:
               borderColor = characterProperties.getText();
               break;
            // "text-underline-mode" //36
            case 36:
               borderSkip = characterProperties.getText();
               break;
            // "text-underline-color" //37
            case 37:
               // "font-color" leaves attribute 450 unset, so the underline takes the text colour.
               if (!"font-color".equals(characterProperties.getText()))
               {
                  properties.setAttr(450, StyleNames
                        .parseColor(characterProperties.getText()));
               }

               break;
            // "text-rotation-angle" //38
            case 38:
               // Rotation belongs to the section state, not to the run properties.
               state.setTextRotation(StyleConverter
                     .toRotation(characterProperties.getText()));
               break;
         }
      }

      // All three language attributes are written even when no language attribute was read.
      properties.setAttr(380, Integer
            .valueOf(StyleConverter.languageId(MessageFormatter.format("{0}-{1}",
                                                                 indentBefore,
                                                                 indentAfter))));
      properties.setAttr(390, Integer
            .valueOf(StyleConverter.languageId(MessageFormatter.format("{0}-{1}",
                                                                 spaceBefore,
                                                                 spaceAfter))));
      properties.setAttr(340, Integer
            .valueOf(StyleConverter.languageId(MessageFormatter.format("{0}-{1}",
                                                                 languageComplex,
                                                                 countryComplex))));

      // An underline is written only when a style is given, the mode is "skip-white-space" or the
      // width is "thick". For example, a type of "double" with no style, mode or width produces no
      // attribute 140.
      if (StringUtil.hasText(borderStyle)
            || "skip-white-space".equals(borderSkip)
            || "thick".equals(borderWeight))
      {
         properties.setAttr(140, Integer
               .valueOf(StyleConverter.borderStyleOf(borderStyle, borderWeight,
                                                 borderSkip, borderColor)));
      }

      return properties;
   }

}
