package app.rtf;

/**
 * Options for format id 30 (RTF). flagN starts true and flagM starts false. The RTF writers read
 * flagM as compact output (no generator group, section and row direction words, complex-script
 * run properties, empty cell borders or repeated row definitions) and flagN as writing pictures
 * for old readers too (\nonshppict copies and \shprslt results).
 */
public class ViewOptions extends FileFormat {
    private boolean flagM;
    private boolean flagN = true;

    public ViewOptions() {
    }

    @Override
    public int getFormatId() {
        return 30;
    }

    public boolean isFlagM() {
        return this.flagM;
    }


    public boolean isFlagN() {
        return this.flagN;
    }
}
