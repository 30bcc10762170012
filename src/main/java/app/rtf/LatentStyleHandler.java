/*
 * Parses latent-style control words into the document's latent style table. Table-wide defaults
 * (the keywords ending in "def", plus \lsdstimax) go straight to the table. The per-entry keywords
 * set fields that describe the next entry. Each named value then adds a StyleDescriptor built from
 * those fields and reloads them from the table defaults, so one entry's settings never carry into
 * the next. onBegin loads the defaults first, since the fields otherwise start as false and 0.
 */
package app.rtf;

import pdf.MessageFormatter;
import pdf.StringIndexMap;

class LatentStyleHandler extends ControlWordHandler
{
    /**
     * A keyword's position in this map is its case number in onParam, so reordering the strings
     * changes which setting each keyword updates.
     */
    private static final StringIndexMap LATENT_KEYWORDS = new StringIndexMap("\\lsdstimax", "\\lsdlockeddef", "\\lsdsemihiddendef", "\\lsdunhideuseddef", "\\lsdqformatdef", "\\lsdprioritydef", "\\lsdsemihidden", "\\lsdunhideused", "\\lsdqformat", "\\lsdpriority", "\\lsdlocked");
    private boolean locked;
    private boolean qFormat;
    private int priority;
    private boolean semiHidden;
    private boolean unhideUsed;
    
    LatentStyleHandler(final ExportContext tc) {
        super(tc);
    }
    
    /**
     * Each per-entry field mirrors a table default under a different getter: locked from isHidden,
     * qFormat from isStrike, semiHidden from isVisible, priority from getLevel, unhideUsed from
     * isWrap. onParam writes the defaults through the matching setters.
     */
    private void loadDefaults() {
        this.locked = this.latentStyles().isHidden();
        this.qFormat = this.latentStyles().isStrike();
        this.semiHidden = this.latentStyles().isVisible();
        this.priority = this.latentStyles().getLevel();
        this.unhideUsed = this.latentStyles().isWrap();
    }
    
    private ControlWordTable latentStyles() {
        return this.host.getDocument().getBulletStyles().getLatentStyles();
    }
    
    @Override
    ControlWordHandler matchControl(final NameCountPair nameCountPair) {
        // Only a control word with count 106 is handled here; any other count returns null.
        if (nameCountPair.getCount() != 106) {
            return null;
        }
        return this;
    }
    
    @Override
    void onBegin(final RtfLexer rtfLexer) {
        if (this.getCurrentWord().getCount() == 106) {
            this.loadDefaults();
        }
    }
    
    @Override
    void onValue(final RtfLexer rtfLexer) {
        final String name = MessageFormatter.trim(rtfLexer.getTextWithoutSemicolon());
        // The name is trimmed, mapped to a style name and parsed to an id. An id of 4094 adds no
        // entry, but the fields are still reloaded below.
        final int styleIdName = TableStyleMaps.parseStyleId(TableStyleMaps.latentStyleName(name));
        if (styleIdName != 4094) {
            this.latentStyles().getEntries().add(new StyleDescriptor(styleIdName, this.locked, this.qFormat, this.semiHidden, this.priority, this.unhideUsed));
        }
        // the next entry starts again from the table defaults
        this.loadDefaults();
    }
    
    @Override
    void onParam(final RtfLexer rtfLexer) {
        switch (LatentStyleHandler.LATENT_KEYWORDS.indexOf(rtfLexer.readBufferedText())) {
            case 0: {
                this.latentStyles().setCodepage(rtfLexer.getNumericValue());
                break;
            }
            case 1: {
                this.latentStyles().setHidden(rtfLexer.isOn());
                break;
            }
            case 2: {
                this.latentStyles().setVisible(rtfLexer.isOn());
                break;
            }
            case 3: {
                this.latentStyles().setWrap(rtfLexer.isOn());
                break;
            }
            case 4: {
                this.latentStyles().setStrike(rtfLexer.isOn());
                break;
            }
            case 5: {
                this.latentStyles().setLevel(rtfLexer.getNumericValue());
                break;
            }
            case 6: {
                this.semiHidden = rtfLexer.isOn();
                break;
            }
            case 7: {
                this.unhideUsed = rtfLexer.isOn();
                break;
            }
            case 8: {
                this.qFormat = rtfLexer.isOn();
                break;
            }
            case 9: {
                this.priority = rtfLexer.getNumericValue();
                break;
            }
            case 10: {
                this.locked = rtfLexer.isOn();
                break;
            }
        }
    }
}
