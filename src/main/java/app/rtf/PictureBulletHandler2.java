/*
 * Emits the bookmark start at a given index into the loader's content sink, by name and with its
 * end, and skips unnamed starts; the name _PictureBullets also marks the loader as loaded.
 */
package app.rtf;

class PictureBulletHandler2 extends RunIterator {
    @Override
    protected void emit(DocumentLoader loader, int index) {
        NamedRange range = (NamedRange)loader.getBookmarkTable().getStarts().getObject(index);
        if (range.getName() != null) {
            if ("_PictureBullets".equals(range.getName())) {
                loader.setLoaded(true);
            }

            loader.getContentSink().insertTextWithCode(range.getName(), range.getEnd());
        }

    }
}
