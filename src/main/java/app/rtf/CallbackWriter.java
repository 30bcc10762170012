/*
 * Runs an export task for its owning field: it sets up a package writer tied to the field's end in
 * export mode, makes sure the field has a result, and, when a callback stream was given, writes
 * that result text to it and flushes.
 */
package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import pdf.ByteStream;

class CallbackWriter
extends ExportTask
{
    private ByteStream callback;

    CallbackWriter(Field owner, ByteStream callback)
    {
        super(owner);
        this.callback = callback;
    }

    @Override
    void runTask()
    throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        PackageWriter writer = new PackageWriter(getStyleSet());
        writer.setParent(getOwner().getEnd());
        writer.setExportMode(true);
        // The result is ensured before the text is read below; with a null callback nothing
        // reaches any stream.
        getOwner().ensureResult(true);
        if (callback != null) {
            // The field's result text goes to the stream as UTF-8.
            byte[] result = pdf.Encoding.getUtf8().getBytes(getOwner().getResultText());
            callback.write(result, 0, result.length);
            callback.flush();
        }

    }
}
