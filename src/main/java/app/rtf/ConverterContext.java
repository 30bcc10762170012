package app.rtf;

import java.util.Map;

interface ConverterContext {
    String resolveText(StringMapper tc, ResolveInput consumedLengths);

    Document2 getDocument();

    String getBaseUrl();

    Map getAttributes();
}
