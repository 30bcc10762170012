package app.rtf;

class SectionBreakHandler2 extends RtfPictureHandler {
	public SectionBreakHandler2(ExportContext converterContext) {
		super(converterContext, new ShapeObject(converterContext.getDocument(), 75));
	}

	@Override
	void onComplete() {
		// For code 92 the state is registered in the list levels with start 0, before the base
		// handler completes.
		if (getCurrentWord().getCode() == 92) {
			super.getState().setStart(0);
			getDocument().getListLevels().add(super.getState());
		}
		super.onComplete();
	}
}
