package pdf;

/**
 * The matrices of one processed element: its own transform and the one its children are placed
 * with.
 */
class Snapshot {
    private final AffineMatrix transform;
    private final AffineMatrix childTransform;

    Snapshot(AffineMatrix transform, AffineMatrix childTransform) {
        this.transform = transform;
        this.childTransform = childTransform;
    }

    AffineMatrix getTransform() {
        return transform;
    }

    AffineMatrix getChildTransform() {
        return childTransform;
    }
}
