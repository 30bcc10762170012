/*
 * Pairs a names array with a values array, kept as passed.
 */
package app.rtf;

class NameValueArrays {
    String[] names;
    String[] values;

    NameValueArrays(String[] names, String[] values) {
        this.names = names;
        this.values = values;
    }
}
