/*
 * Collects one document property at a time from control words 22, 23 and 24, which give its name,
 * value and extra text, with its type from a proptype parameter, and stores it in the document
 * settings. commitValue converts the value by type. It runs when a new name arrives, when word 23
 * completes and when word 21 is cancelled, so each property is stored before the next one
 * overwrites the fields.
 */
package app.rtf;

import pdf.DateTime;
import pdf.StringUtil;
import pdf.Interval;
import pdf.ValueFormats;

class PropertyTokenHandler
extends ControlWordHandler {
    /**
     * Starts at 0, the boolean case; after each commit it is 8, which no case handles, until
     * onParam sets it again.
     */
    private int propType;
    private String styleKey;
    private String valueText;
    private String extraText;

    PropertyTokenHandler(ExportContext context) {
        super(context);
    }

    private void commitValue() {
        // With no name, nothing is stored and the collected fields are kept.
        if (!StringUtil.hasText(this.styleKey)) {
            return;
        }
        DocxAttributes settings = this.host.getDocument().getDocumentSettings();
        switch (this.propType) {
            case 2: {
                double d = ValueFormats.parseDoubleAlt(this.valueText);
                // An unparsable number comes back as NaN and is skipped.
                if (Double.isNaN(d)) break;
                settings.setDouble(this.styleKey, (double)d);
                break;
            }
            case 3: {
                int n = ValueFormats.parseIntRounded(this.valueText);
                // MIN_VALUE marks an unparsable integer, which is skipped.
                if (n == Integer.MIN_VALUE) break;
                settings.setInt(this.styleKey, n);
                break;
            }
            case 0: {
                // Any value other than the text 0, null included, stores true.
                settings.setBoolean(this.styleKey, true ^ "0".equals(this.valueText));
                break;
            }
            case 1: {
                DateTime style = ValueFormats.parseDateTimeAny(this.valueText);
                // NONE is dropped. Other values are stored 12 hours later, at noon of a date given without a time.
                if (DateTime.areEqual(style, DateTime.NONE)) break;
                DateTime widened = DateTime.plus(style, Interval.ofSeconds(12L * 3600));
                settings.setObject(this.styleKey, widened);
                break;
            }
            case 4: {
                // A null value stores nothing; extra text is attached only when it has text.
                if (this.valueText == null) break;
                PropertyItem item = settings.setString(this.styleKey, this.valueText);
                if (!StringUtil.hasText(this.extraText)) break;
                item.setExtra(this.extraText);
                break;
            }
        }
        // Cleared after each store, so a field the next property leaves unset is not carried over.
        this.styleKey = null;
        this.valueText = null;
        this.extraText = null;
        this.propType = 8;
    }

    @Override
    ControlWordHandler matchControl(NameCountPair namedCount) {
        switch (namedCount.getCount()) {
            case 22: 
            case 23: 
            case 24: {
                return this;
            }
        }
        return null;
    }

    @Override
    void onValue(RtfLexer lexer) {
        switch (this.getCurrentWord().getCount()) {
            case 22: {
                // A new name first stores the property collected so far.
                this.commitValue();
                this.styleKey = lexer.getControlText();
                break;
            }
            case 23: {
                this.valueText = lexer.getControlText();
                break;
            }
            case 24: {
                this.extraText = lexer.getControlText();
                break;
            }
        }
    }

    @Override
    void onParam(RtfLexer lexer) {
        // Only the proptype parameter sets the type; a number with no code leaves the type
        // unchanged.
        if ("\\proptype".equals(lexer.readBufferedText())) {
            Object code = RtfKeywords3.getNumberCode(Integer.toString(lexer.getNumericValue()));
            if (code != null) {
                this.propType = (Integer) code;
            }
        }
    }

    @Override
    void onCancel() {
        if (this.getCurrentWord().getCount() == 21) {
            this.commitValue();
        }
    }

    @Override
    void onComplete() {
        if (this.getCurrentWord().getCount() == 23) {
            this.commitValue();
        }
    }
}
