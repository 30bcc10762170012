package pdf;

/**
 * Settings of an XML reader. All start false.
 */
public class ReaderContext {
    private boolean validating;
    private boolean supportingDtd;
    private boolean namespaceAware;
    private boolean replacingEntities;
    private boolean reportingCdata;

    public boolean isValidating() {
        return validating;
    }

    public void setValidating(boolean validating) {
        this.validating = validating;
    }

    public boolean isSupportingDtd() {
        return supportingDtd;
    }

    public void setSupportingDtd(boolean supportingDtd) {
        this.supportingDtd = supportingDtd;
    }

    public boolean isNamespaceAware() {
        return namespaceAware;
    }

    public void setNamespaceAware(boolean namespaceAware) {
        this.namespaceAware = namespaceAware;
    }

    public boolean isReplacingEntities() {
        return replacingEntities;
    }

    public void setReplacingEntities(boolean replacingEntities) {
        this.replacingEntities = replacingEntities;
    }

    /**
     * When false, CDATA sections are reported as plain text.
     */
    public boolean isReportingCdata() {
        return reportingCdata;
    }

    public void setReportingCdata(boolean reportingCdata) {
        this.reportingCdata = reportingCdata;
    }
}
