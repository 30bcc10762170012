/*
 * Presents a shape's geometry borders as a code-keyed store. forCodes maps each given code to
 * itself in a sorted map and pairs that map with a mapper whose labels are the formatted border
 * for each code; values read as null and writes are ignored.
 */
package app.rtf;

class CodeMapper implements IndexedStore4 {
    private ShapeProperties source;

    private CodeMapper(ShapeProperties source) {
        this.source = source;
    }

    static BorderSet forCodes(ShapeProperties properties, int... codes) {
        pdf.SortedKeyMap codeMap = new pdf.SortedKeyMap();

        for (int index = 0; index < codes.length; ++index) {
            int code = codes[index];
            codeMap.put(code, code);
        }

        return new BorderSet(new CodeMapper(properties), codeMap);
    }

    @Override
    public Object getValue(int key) {
        return null;
    }

    @Override
    public void setValue(int key, Object value) {
    }

    @Override
    public Object getLabel(int key) {
        return ShapeBuilder.buildFormat(this.source.getGeometry().getBorder(key));
    }
}
