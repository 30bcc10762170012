package pdf;

/**
 * Interface for finishable objects.
 */
public interface Finishable {

    /**
     * Finishes this object.
     */
    void finish();
}
