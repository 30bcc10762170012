/*
 * Declares a store of named drawing shapes and parts. It covers lookup by name, insertion,
 * deletion and writing of shapes, raw byte reads, path resolution, access to styles and settings,
 * and flushing.
 */
package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

interface DocumentStore {
    Document2 getStyles();

    String resolvePath(String path);

    void write(DrawingShape shape) throws IOException, ParserConfigurationException, SAXException;

    void put(String name, DrawingShape shape);

    RtfReader getSettings();

    void delete(DrawingShape shape);

    boolean contains(String name);

    void flush();

    byte[] readBytes(String name) throws IOException;

    NamedIdentifier getPartFile(String name);

    DrawingShape getDocument(String name);
}
