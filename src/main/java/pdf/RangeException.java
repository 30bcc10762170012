package pdf;

/**
 * Raised when an expression names something that is not there, such as an unknown function.
 */
public class RangeException extends VersionException {

    public RangeException(String message) {
        super(message);
    }
}
