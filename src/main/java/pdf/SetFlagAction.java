package pdf;

class SetFlagAction implements OperatorHandler {
//~ Methods --------------------------------------------------------------

  @Override
public void process(Canvas page, Clip path) {
    // Only marks the clip. The canvas is not touched.
    path.setClosed(true);
  }
}
