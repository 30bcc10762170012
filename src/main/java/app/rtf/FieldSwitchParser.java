/*
 * Reads the \* switches of a field's expression into three results. Case switches are appended as
 * codes in the order they are met, number-format switches overwrite one case mode, and charformat
 * or mergeformat overwrite one character-format mode. The constructor does all the parsing, so the
 * getters only return what it left.
 */
package app.rtf;

import java.util.ArrayList;

import pdf.ListUtils;
import pdf.StringIndexMap;

class FieldSwitchParser
{
	/**
	 * A name's position in this list is the number the switch below branches on, so reordering
	 * names changes which branch a label takes.
	 */
	private static final StringIndexMap switchNames = new StringIndexMap("caps", "firstcap", "lower", "upper", "alphabetic", "arabic", "cardtext", "dollartext", "hex", "ordtext", "ordinal", "roman", "charformat", "mergeformat");
	/**
	 * Holds Integer codes (caps 3, firstcap 4, lower 2, upper 1), and a switch given twice is
	 * appended twice.
	 */
	private ArrayList switchFormats = new ArrayList();

	/**
	 * Stays 0 when no number-format switch is found, and with several the last one wins.
	 */
	private int caseMode = 0;
	private int charFormatMode = 0;

	FieldSwitchParser(Field field)
	{
		ExpressionParser parser = field.getFieldContext();

		parseSwitches(parser);
	}

	private void parseSwitches(ExpressionParser parser)
	{
		ArrayList<StyledSpan> tokens = (ArrayList<StyledSpan>) parser.getSpans();

        for (StyledSpan token : tokens)
        {
            if (!"\\*".equals(token.getOwner().getName()))
                continue;

            String kind = token.getStyle().getLabel();

            // The lookup ignores case because the label is lowercased, and a label not in the list
            // reaches default and is ignored.
            switch (switchNames.indexOf(kind.toLowerCase()))
            {
                case 0: //caps
                    ListUtils.append(switchFormats, 3);
                    break;

                case 1: //firstcap
                    ListUtils.append(switchFormats, 4);
                    break;

                case 2: //lower
                    ListUtils.append(switchFormats, 2);
                    break;

                case 3: //upper
                    ListUtils.append(switchFormats, 1);
                    break;

                case 4: //alphabetic
                    // The first letter of the label as written picks the variant: alphabetic gives
                    // 5 and ALPHABETIC gives 4.
                    caseMode = Character.isLowerCase(kind.charAt(0)) ? 5 : 4;
                    break;

                case 5: //arabic
                    caseMode = 1;
                    break;

                case 6: //cardtext
                    caseMode = 6;
                    break;

                case 7: //dollartext
                    caseMode = 7;
                    break;

                case 8: //hex
                    caseMode = 10;
                    break;

                case 9: //ordtext
                    caseMode = 9;
                    break;

                case 10: //ordinal
                    caseMode = 8;
                    break;

                case 11: //roman
                    // By the same rule, roman gives 3 and Roman gives 2.
                    caseMode = Character.isLowerCase(kind.charAt(0)) ? 3 : 2;
                    break;

                case 12: // charformat
                    charFormatMode = 1;
                    break;

                case 13: //mergeformat
                    charFormatMode = 2;
                    break;

                default:
                    break;
            }
        }

	}

	Iterable getFormats()
	{
		return switchFormats;
	}

	int getCaseMode()
	{
		return caseMode;
	}

	int getCharFormatMode()
	{
		return charFormatMode;
	}
}
