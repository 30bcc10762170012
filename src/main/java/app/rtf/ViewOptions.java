package app.rtf;

/**
 * Options for format id 30. flagN starts true and flagM starts false.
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
