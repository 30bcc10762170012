package pdf;

public interface Initialized extends SourceInfo
{
    // Runs once when the interface is initialized.
    public static boolean begin()
    {
        new EmptySourceInfo();
        return true;
    }

    /**
     * Not a compile-time constant, so reading it forces interface initialization and runs begin().
     */
    public final static boolean initialized = begin();
}
