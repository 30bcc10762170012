package app.rtf;

import java.util.ArrayList;
import pdf.ListUtils;

/**
 * Sorts FormatProperties entries by id into body, header and footer lists and captures selected
 * values.
 */
class FontEntry
{
    private int level;
    private int keepLines = 0;
    private int keepNext = 0;
    private String fontFamily;
    private String sectionName;
    private String charsetName;
    private String panose;
    private ArrayList bodyItems;
    private ArrayList headerItems;
    private ArrayList footerItems;
    private boolean hasRule;

    /**
     * Unknown ids are dropped. With duplicate ids, the last scalar value wins, while the lists
     * keep every entry in order.
     */
    FontEntry(FormatProperties props) {
        // prepare members
        bodyItems = new ArrayList(29);
        headerItems = new ArrayList(6);
        footerItems = new ArrayList(5);

        // iterate through list
        for (int i = 0; i < props.size(); i++) {
            final int id = props.getKeyAt(i);
            final Object value = props.getValueAt(i);

            switch (id) {
            case 400: {
                // The value must be an Integer; anything else throws ClassCastException.
                this.level = ((Integer) (value)).intValue();

                break;
            }

            case 440: {
                // 440 is both listed in the body and recorded as the restricted flag.
                ListUtils.append(bodyItems, new KeyValue(id, value));
                this.hasRule = true;

                break;
            }

            case 12:
            case 14:
            case 20:
            case 30:
            case 40:
            case 45:
            case 50:
            case 80:
            case 90:
            case 100:
            case 110:
            case 120:
            case 130:
            case 132:
            case 140:
            case 150:
            case 160:
            case 170:
            case 180:
            case 200:
            case 210:
            case 220:
            case 290:
            case 300:
            case 310:
            case 360:
            case 370:
            case 450:
            case 770:
                ListUtils.append(bodyItems, new KeyValue(id, value));

                break;
                
            case 60:
            case 70:
            case 190:
            case 380:
            case 390:
                ListUtils.append(headerItems, new KeyValue(id, value));

                break;
            
            case 230: {
                // 230 is both listed in the header and kept as the font family.
                ListUtils.append(headerItems, new KeyValue(id, value));
                this.fontFamily = (String) (value);

                break;
            }

            // 235 and 240 are only stored in fields, never listed.
            case 235: {
                this.charsetName = (String) (value);

                break;
            }

            case 240: {
                this.panose = (String) (value);

                break;
            }

            case 265: {
                boolean charsetFlag = ((BoolExpression) value).toBoolean();

                // keepLines keeps 0 when 265 is absent, which gives three distinct states.
                keepLines = (charsetFlag ? 3 - 1 : 3 - 2);

                break;
            }

            case 268: {
                boolean charsetFlag = ((BoolExpression) value).toBoolean();

                keepNext = (charsetFlag ? 3 - 1 : 3 - 2);

                break;
            }

            case 250:
            case 260:
            case 340:
            case 350:
                ListUtils.append(footerItems, new KeyValue(id, value));

                break;

            case 270: {
                // 270 is both listed in the footer and kept as the section name.
                ListUtils.append(footerItems, new KeyValue(id, value));
                this.sectionName = (String) (value);

                break;
            }
            }
        }
    }

    /**
 * Returns the level value of the font.
 *
 * @return the level
     */
    int getLevel() {
        return (level);
    }

    /**
 * Builds the key word from the current settings.
 *
 * @param mod The style switch.
 * @return the key word
     */
    String buildKeyword(int mod) {
        // Any of the four strings may be null when its id was absent.
        return (FieldEscaper.pick(mod, fontFamily, sectionName, charsetName, panose));
    }

    /**
 * Returns whether entry 440 was present.
 *
 * @return Returns the hasRule.
     */
    boolean isRestricted() {
        return (hasRule);
    }

    /**
 * Returns 2 if entry 265 was true, 1 if it was false, else 0.
 *
 * @return Returns the keepLines.
     */
    int getKeepLines() {
        return (keepLines);
    }

    /**
 * Returns 2 if entry 268 was true, 1 if it was false, else 0.
 *
 * @return Returns the keepNext.
     */
    int getKeepNext() {
        return (keepNext);
    }

    /**
 * Returns the body properties.
 *
 * @return Returns the bodyItems.
     */
    ArrayList getBodyItems() {
        return (bodyItems);
    }

    /**
 * Returns the header properties.
 *
 * @return Returns the headerItems.
     */
    ArrayList getHeaderItems() {
        return (headerItems);
    }

    /**
 * Returns the footer properties.
 *
 * @return Returns the footerItems.
     */
    ArrayList getFooterItems() {
        return (footerItems);
    }

    /**
 * This is true when either {@link #getKeepLines()}
 * or {@link #getKeepNext()} returns 2.
 *
 * @return Returns whether the charset flag is set.
     */
    boolean hasCharsetFlag() {
        return ((keepLines == 2) || (keepNext == 2));
    }

    /**
 * Gets the font-family value.
 *
 * @return the font-family value
     */
    String getFontFamily() {
        return (fontFamily);
    }

    /**
 * Retrieves the name of the charset.
 *
 * @return the charset
     */
    String getCharsetName() {
        return (charsetName);
    }

    /**
 * Retrieves the Panose name.
 *
 * @return The panose name of this font.
     */
    String getPanose() {
        return (panose);
    }
}
