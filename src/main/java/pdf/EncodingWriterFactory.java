/*
 * Wraps writers in a WriterFilter whose flate flag is fixed by the factory method used. decorate
 * ignores its encoding argument.
 */
package pdf;

import java.io.Writer;

public class EncodingWriterFactory implements WriterFactory {
  private boolean flateEnabled;

  private EncodingWriterFactory(boolean flateEnabled) {
    this.flateEnabled = flateEnabled;
  }

  public static EncodingWriterFactory createPlain() {
    return new EncodingWriterFactory(false);
  }

  public static EncodingWriterFactory createFlate() {
    return new EncodingWriterFactory(true);
  }

  @Override
  public Writer decorate(Writer writer, String encoding) {
    return new WriterFilter(writer, this.flateEnabled);
  }
}
