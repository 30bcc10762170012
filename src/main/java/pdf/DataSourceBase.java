package pdf;

/**
 * Where data such as a font comes from: it says whether it has data and how long it is, and opens
 * a stream over it.
 */
public abstract class DataSourceBase {

    public abstract ByteStream openStream();

    public abstract boolean hasData();

    public abstract int getLength();
}
