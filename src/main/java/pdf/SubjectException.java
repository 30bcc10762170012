package pdf;

/**
 * A parse error raised for a reported problem, its subject; the message is the subject's text.
 */
public class SubjectException extends ParseException2 {
    private final NamedNode subject;

    protected SubjectException(NamedNode subject, String message) {
        super(message);
        this.subject = subject;
    }

    protected SubjectException(NamedNode subject, String message, SourceInfo location) {
        super(message, location);
        this.subject = subject;
    }

    public NamedNode getSubject() {
        return subject;
    }
}
