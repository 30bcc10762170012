/*
 * Callback run on one FormatProperties object; it may throw I/O, parser-configuration or SAX
 * errors.
 */
package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

interface ElementVisitor6
{
  void visit( FormatProperties props) 
    throws IOException, ParserConfigurationException, SAXException;
}
