package app.rtf;

import pdf.BinaryReader;

/**
 * A Plcf subclass which reads into {@link WrapLayout} instances.
 *
 * @see WrapLayout
 */
class StyleList extends Plcf
{
    /**
     * Each entry is read as a WrapLayout. The value 26 is passed to Plcf.
     */
    StyleList() {
        super(26);
    }

    /**
 * Read a {@link WrapLayout} from the reader. {@inheritDoc}
 *
 * @param reader The reader.
 * @return A new instance.
 */
    @Override
protected Object readItem(BinaryReader reader) {
            
        return (new WrapLayout(reader));
    }

    /**
     * The cast holds because readItem only creates WrapLayout objects.
     */
    WrapLayout getEntry(int index) {
        return ((WrapLayout) super.getObject(index));
    }
}
