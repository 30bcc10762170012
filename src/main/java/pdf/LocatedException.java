package pdf;

/// <summary>
/// Represents an exception that occured in some source.
/// </summary>
public class LocatedException extends SubjectException {
    /// <summary>
    /// Initializes the exception.
    /// </summary>
    /// <param name="subject">The subject target of the exception.</param>
    /// <param name="key">The key of the message.</param>
    protected LocatedException(NamedNode subject, String key) {
        super(subject, key);
    }

    /// <summary>
    /// Initializes the exception with model information.
    /// </summary>
    /// <param name="subject">The subject target of the exception.</param>
    /// <param name="key">The key of the message.</param>
    /// <param name="model">The model information.</param>
    protected LocatedException(NamedNode subject, String key, SourceInfo model) {
        super(subject, key, model);
    }

    /// <summary>
    /// Creates a new exception based on the subject and key information.
    /// </summary>
    /// <param name="subject">The subject.</param>
    /// <returns>The new exception.</returns>
    public static LocatedException create(NamedNode subject) {
        // The subject's name is used as the message key. The model constructor is used only when
        // model information exists.
        SourceInfo sourceinfo = subject.getModel();
        if (sourceinfo == null)
            return new LocatedException(subject, subject.getName());
        else
            return new LocatedException(subject, subject.getName(), sourceinfo);
    }

    /// <summary>
    /// Gets the error message. This is augmented by the location text, if this is available;
    /// otherwise, the normal message text is returned.
    /// </summary>
    @Override
    public String getMessage() {
        // With no location the plain message is returned. Otherwise the result is the subject
        // name, the finishing text, " at ", then the location.
        String s = getLocationText();
        if (s == null)
            return super.getMessage();
        String s1 = getSubject().getName();
        // The extra 20 chars leave room for the finishing text and " at ".
        StringBuffer stringbuffer = new StringBuffer(s1.length() + s.length() + 20);
        stringbuffer.append(s1);
        MessageText.finish(stringbuffer);
        stringbuffer.append(" at ");
        stringbuffer.append(s);
        return stringbuffer.toString();
    }

    /// <summary>
    /// Gets a formatted string indicating the source location of this exception, if
    /// available; otherwise <b>null</b>.
    /// </summary>
    protected String getLocationText() {
        SourceInfo sourceinfo = getContext();
        if (sourceinfo == null)
            return null;
        else
            return sourceinfo.toString();
    }

    @Override
    public String toString() {
        // The fixed class name means subclasses also print as LocatedException.
        return (new StringBuffer()).append(LocatedException.class.getName()).append(": ").append(getMessage()).toString();
    }
}
