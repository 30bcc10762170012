package app.rtf;

/**
 * Forwards property values to the target, redirecting the key sets
 * 3210/3120/3140 and 3200/3110/3130 according to the flags of the
 * current mode.
 */
class ToggleHandler extends ShapeOptionVisitor implements EventHandler {
    /**
     * Set by applyOption just before the numbering is applied, so that handle knows which key sets
     * to redirect.
     */
    private int mode;

    /**
     * Handles the key set 3210/3120/3140 with the first pair of flags.
     */
    private boolean dispatchFirst(int keyCode, Object obj) {
        return dispatchWith(keyCode, obj, 3210, 3120, 3140, this.shapeProps.hasStart(), this.shapeProps.hasEnd());
    }

    /**
     * Same as {@link #dispatchFirst(int, Object)} for the key set
     * 3200/3110/3130 with the second pair of flags.
     */
    private boolean dispatchSecond(int keyCode, Object obj) {
        return dispatchWith(keyCode, obj, 3200, 3110, 3130, this.shapeProps.hasSecondaryEnd(), this.shapeProps.hasPrimaryEnd());
    }

    /**
     * Forwards a plain key of the set only when its flag is set; the combined
     * key is split into those plain keys whose flags are not set.
     *
     * @return <code>true</code> when the key belongs to the set
     */
    private boolean dispatchWith(int keyCode, Object obj, int keyValue2, int keyValue3, int keyValue0, boolean flag1, boolean bit2) {
        if (keyCode == keyValue3) {
            if (flag1) {
                this.context.put(keyValue3, obj);
            }
            return true;
        }
        if (keyCode == keyValue0) {
            if (bit2) {
                this.context.put(keyValue0, obj);
            }
            return true;
        }
        boolean overridden = false;
        if (keyCode == keyValue2) {
            if (!bit2) {
                this.context.put(keyValue0, obj);
                overridden = true;
            }
            if (!flag1) {
                Object copy = overridden
                        ? ((LineStyle) obj).cloneDetached()
                        : obj;
                this.context.put(keyValue3, copy);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void applyOption(int property) {
        SectionProperties p = this.shapeProps.getParam(property);
        if (p == null || p.getCellProperties() == null) {
            return;
        }
        // This must be assigned before apply, because apply calls back into handle, which reads
        // the mode.
        this.mode = property;
        p.getCellProperties().copyAttrsMapped(this.context, this);
    }

    @Override
    public void handle(NodeAttributes element, int key, Object obj) {
        switch (this.mode) {
            case 1:
            case 3:
                // If the first set does not take the key and getColumnCount() is above 1, the
                // second key set is tried with the startDone and endDone flags.
                if (!dispatchFirst(key, obj)
                        && (this.shapeProps.getColumnCount() <= 1
                        || !dispatchWith(key, obj, 3200, 3110, 3130, this.shapeProps.startDone(), this.shapeProps.endDone()))) {
                    break;
                }
                return;
            case 2:
            case 4:
                if (!dispatchSecond(key, obj)
                        && (this.shapeProps.getRowCount() <= 1
                        || !dispatchWith(key, obj, 3210, 3120, 3140, this.shapeProps.isWide(), this.shapeProps.isTall()))) {
                    break;
                }
                return;
            case 5:
            case 7:
                if (dispatchSecond(key, obj)) {
                    return;
                }
                break;
            case 6:
            case 8:
                if (dispatchFirst(key, obj)) {
                    return;
                }
                break;
        }
        // Keys that no key set claims are forwarded unchanged.
        this.context.put(key, obj);
    }
}
