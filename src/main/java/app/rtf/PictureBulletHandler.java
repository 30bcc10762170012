package app.rtf;

class PictureBulletHandler extends RunIterator
{
    /**
     * Passes the name of the item at the given index to the section state.
     */
    @Override
    protected void emit(DocumentLoader reader, int index)
    {
        // Null names are skipped. "_PictureBullets" clears the loaded flag but is still added like
        // any other name.
        NameValue nameValue = (NameValue)reader.getBookmarkTable().getEnds().getObject(index);
        if (nameValue.getName() != null)
        {
            if ("_PictureBullets".equals(nameValue.getName()))
			{
				reader.setLoaded(false);
			}
			
            reader.getContentSink().insertText(nameValue.getName());
        } 
    }
}
