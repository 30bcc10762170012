package app.rtf;

/**
 * Read and write access to a shape's numbered properties (escher property ids such as 915 for the
 * horizontal rule's width percentage). Implemented by ShapeProperties2, read through by
 * PercentOptions.
 */
interface ShapePropertyStore {
    Object getProperty(int key);

    void setProperty(int key, Object value);
}
