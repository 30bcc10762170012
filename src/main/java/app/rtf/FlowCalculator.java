/*
 * Resolves a block's content width through one reused OperandResolver. It first tries the width
 * minus padding, then the width minus padding and margin with the flag forced true. The target is
 * kept so that totalWidth can add margin and padding back onto the resolver's offset.
 */
package app.rtf;

class FlowCalculator {

    private BlockLayout target;
    private OperandResolver helper = new OperandResolver();

    private boolean resolveAt(int width, boolean isAligned, boolean flag) {
        // A negative width skips resolving and reports failure, but update never passes one
        // because it clamps both widths at 0.
        if (width < 0)
            return false;
        helper.resolve(target, width, isAligned, flag);
        return helper.getFirstNode() != null;
    }

    private int helperWidth() {
        return helper == null ? 0 : helper.getOffset();
    }

    void update(BlockLayout target, int width, boolean isAligned, boolean flag) {
        this.target = target;
        // Example: width 100, padding height 10 and margin height 5 try 90 first and then 85; the
        // second resolve overwrites the helper's state.
        int currentWidth = Math.max(0, width - target.getPaddingLayout().getHeight());
        if (resolveAt(currentWidth, isAligned, flag)) {
            int originalWidth = Math.max(0, width - target.getPaddingLayout().getHeight() - target.getMarginLayout().getHeight());
            if (currentWidth != originalWidth) {
                // Resolve again with the margin taken into account.
                resolveAt(originalWidth, isAligned, true);
            }
        }
        // The target is marked dirty even when nothing resolved.
        this.target.setDirty(true);
    }

    boolean hasNext() {
        return helper != null && helper.hasChanged();
    }

    int totalWidth() {
        if (target == null)
            return 0;
        return helperWidth() + target.getMarginLayout().getHeight() + target.getPaddingLayout().getHeight();
    }
}
