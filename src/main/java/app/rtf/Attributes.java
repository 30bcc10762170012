package app.rtf;

/**
 * A value list with the attribute set that supplies its defaults. A set without a defaults set of
 * its own is its own defaults.
 */
class Attributes {
    private final ValueList values;
    private final Attributes defaults;

    Attributes(ValueList values) {
        this(values, null);
    }

    Attributes(ValueList values, Attributes defaults) {
        this.values = values;
        this.defaults = defaults;
    }

    Attributes getDefaults() {
        return defaults != null ? defaults : this;
    }

    ValueList getValues() {
        return values;
    }
}
