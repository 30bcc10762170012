/*
 * Options for format id 70 with fixed defaults: UTF-8 encoding, the shared default name, flagM
 * true, and flagP and flagQ false.
 */
package app.rtf;

import pdf.Encoding;

public class ExportOptions2 extends FileFormat {
    private boolean flagM;
    private boolean flagP;
    private boolean flagQ;
    private Encoding tqOptions;
    private String defaultName;

    /**
     * Only this constructor assigns the private fields, so each getter returns these defaults.
     */
    public ExportOptions2() {
        this.tqOptions = Encoding.getUtf8();
        this.defaultName = SharedStrings.DEFAULT_NAME;
        this.flagM = true;
    }


    @Override
    public int getFormatId() {
        return 70;
    }

    Encoding getTqOptions() {
        return this.tqOptions;
    }

    public boolean isFlagM() {
        return this.flagM;
    }

    public String getDefaultName() {
        return this.defaultName;
    }

    public boolean isFlagP() {
        return this.flagP;
    }

    public boolean isFlagQ() {
        return this.flagQ;
    }


}
