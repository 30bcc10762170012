/*
 * Pairs an owner node with a style; getStyle creates an empty-named destination over
 * PositionRange.EMPTY when none was given and returns that same instance on later calls.
 */
package app.rtf;

class StyledSpan {
    private LowerCaseNameNode owner;
    private NamedDestination style;

    StyledSpan(LowerCaseNameNode owner2, NamedDestination style2) {
        this.owner = owner2;
        this.style = style2;
    }

    LowerCaseNameNode getOwner() {
        return this.owner;
    }

    NamedDestination getStyle() {
        if (this.style == null) {
            this.style = new NamedDestination("", PositionRange.EMPTY);
        }
        return this.style;
    }
}
