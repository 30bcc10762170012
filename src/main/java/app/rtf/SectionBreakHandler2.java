package app.rtf;

class SectionBreakHandler2 extends RtfPictureHandler {
	public SectionBreakHandler2(ExportContext converterContext) {
		super(converterContext, new ShapeObject(converterContext.getDocument(), 75));
	}

	@Override
	void onComplete() {
		// For code 92 the shape is made inline (wrap type 0) and registered as a picture bullet in
		// the list levels, before the base handler completes.
		if (getCurrentWord().getCount() == 92) {
			super.getState().setWrapType(0);
			getDocument().getListLevels().addBulletShape(super.getState());
		}
		super.onComplete();
	}
}
