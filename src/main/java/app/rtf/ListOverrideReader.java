package app.rtf;

import pdf.ListUtils;
import pdf.StringIndexMap;

/**
 * Reads one \lfolevel group of an RTF \listoverride into an override (ListLevelOverride) of the list. The
 * n-th \lfolevel of an override overrides level n. \listoverridestartat makes it restart the
 * numbering at \levelstartat; \listoverrideformat replaces the whole level, given by the
 * \listlevel group that follows. RtfListWriter writes the same groups.
 */
class ListOverrideReader extends ControlWordHandler {
    private static final StringIndexMap OVERRIDE_KEYWORDS = new StringIndexMap(
            "\\listoverridestartat", "\\listoverrideformat", "\\levelstartat");

    private StyleContext list;
    private ListLevelOverride override;

    ListOverrideReader(ExportContext host, StyleContext list) {
        super(host);
        this.list = list;
    }

    @Override
    ControlWordHandler matchControl(NameCountPair word) {
        // 58 is \listlevel, the level that a format override puts in place.
        if (word.getCount() == 58 && this.override != null) {
            return new ListLevelHandler2(host, this.override.getSection());
        }
        return null;
    }

    @Override
    void onBegin(RtfLexer lexer) {
        if (getCurrentWord().getCount() == 62 && this.list != null) {
            this.override = new ListLevelOverride(this.list.getDocument(), this.list.getOverrides().size());
            ListUtils.append(this.list.getOverrides(), this.override);
        }
    }

    @Override
    void onParam(RtfLexer lexer) {
        if (this.override == null) {
            return;
        }
        switch (OVERRIDE_KEYWORDS.indexOf(lexer.readBufferedText())) {
            case 0:
                this.override.startOverridden = true;
                break;
            case 1:
                this.override.formatOverridden = true;
                break;
            case 2:
                this.override.startAt = lexer.getNumericValue();
                break;
        }
    }
}
