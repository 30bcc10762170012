package pdf;

// Contains a set of keyword/value pairs with info about the document
public class DocumentInfo {

    // producer: the application that writes the file
    private String producer;

    // document title
    private String title;

    // document subject
    private String subject;

    // document author
    private String author;

    // name of the application that made the document
    private String applicationName;

    // metadata keywords
    private String keywords;

    // comments
    private String comments;

    // who saved the document last
    private String lastSavedBy;

    // revision number
    private String revisionNumber;

    // category
    private String category;

    // date the document was last printed
    private DateTime lastPrintedTime;

    // date the document was created
    private DateTime creationTime;

    // date the document was last saved
    private DateTime lastSavedTime;

    /**
     * All three dates start as the same DateTime.DEFAULT (no date). Every metadata string starts
     * null until its setter is called.
     */
    public DocumentInfo() {
        lastPrintedTime = creationTime = lastSavedTime = DateTime.DEFAULT;
    }

    /**
     * Returns null unless setProducer was called. The other metadata getters behave the same way.
     */
    public String getProducer() {
        return producer;
    }

    /**
     * Stores the given date as is, with no null check. The other date setters do likewise.
     */
    public void setLastPrintedTime(DateTime value) {
        lastPrintedTime = value;
    }

    public void setAuthor(String value) {
        author = value;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setCreationTime(DateTime value) {
        creationTime = value;
    }

    public void setCategory(String value) {
        category = value;
    }

    public String getLastSavedBy() {
        return lastSavedBy;
    }

    public void setLastSavedTime(DateTime value) {
        lastSavedTime = value;
    }

    public void setComments(String value) {
        comments = value;
    }

    public String getRevisionNumber() {
        return revisionNumber;
    }

    public void setKeywords(String value) {
        keywords = value;
    }

    /**
     * DEFAULT unless replaced, the same initial value as the other dates.
     */
    public DateTime getLastPrintedTime() {
        return lastPrintedTime;
    }

    public void setSubject(String value) {
        subject = value;
    }

    public DateTime getCreationTime() {
        return creationTime;
    }

    public void setTitle(String value) {
        title = value;
    }

    public DateTime getLastSavedTime() {
        return lastSavedTime;
    }

    public void setProducer(String value) {
        producer = value;
    }

    public String getAuthor() {
        return author;
    }

    public void setApplicationName(String value) {
        applicationName = value;
    }

    public String getCategory() {
        return category;
    }

    public void setLastSavedBy(String value) {
        lastSavedBy = value;
    }

    public String getComments() {
        return comments;
    }

    public void setRevisionNumber(String value) {
        revisionNumber = value;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getSubject() {
        return subject;
    }

    public String getTitle() {
        return title;
    }
}
