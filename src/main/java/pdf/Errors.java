package pdf;

/**
 * Internal error handling utilities.
 *
 */
public final class Errors {

    /**
     * Throws a {@link RuntimeException} exception in case of a fatal error of
     * the executing application.
     */
    public static void fail() {
        // Never returns; failWith always throws.
        failWith(null);
    }

    /**
     * Throws a {@link RuntimeException} exception in case of a fatal error of
     * the executing application.
     *
     * @param o Details of the unexpected exception.
     */
    public static void failWith(String o) {
        if (o == null) {
            o = "[no description]";
        }
        throw new RuntimeException("Internal error: " + o);
    }

    /**
     * Rethrows a previously-thrown {@link Throwable} exception.
     *
     * @param o The exception to rethrow.
     */
    public static void rethrow(Throwable o) {
        // Unchecked throwables are rethrown unchanged. A checked one is wrapped in a
        // RuntimeException whose message names its class and whose cause is the original.
        rethrowUnchecked(o);
        RuntimeException b = new RuntimeException(
                "[was " + o.getClass() + "] " + o.getMessage());
        chainCause(b, o);
        throw b;
    }

    /**
     * Sets {@code cause} as the cause of {@code o} if it has none yet.
     *
     * @param o Throwable.
     * @param cause Throwable.
     */
    public static void chainCause(Throwable o, Throwable cause) {
        // Checking first avoids the IllegalStateException that initCause throws when a cause is
        // already set.
        if (o.getCause() == null) {
            o.initCause(cause);
        }
    }

    /**
     * Invokes {@code throw th; } if th is RuntimeException or Error or does
     * nothing if not.
     *
     * @param t Throwable.
     */
    public static void rethrowUnchecked(Throwable t) {
        if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        } else if (t instanceof Error) {
            throw (Error) t;
        }
    }
}
