package pdf;

class TargetAction implements OperatorHandler {
//~ Instance variables ---------------------------------------------------

    private LinePoints target;

//~ Constructors ---------------------------------------------------------

    public TargetAction() {
    }

//~ Methods --------------------------------------------------------------

    void setTarget(LinePoints temp) {
      target=temp;
    }

    @Override
    public void process(Canvas page, Clip path) {
      // setTarget must run first. The target is mapped through the page before the move.
      page.moveToPoint(page.mapPoint(target));
    }
}
