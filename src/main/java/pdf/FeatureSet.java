/*
 * Abstract contract for a feature set that resolves against a higher set with a reporter, tests
 * emptiness and coverage, and exposes its tables as raw maps.
 */
package pdf;

import java.util.HashMap;

public abstract class FeatureSet implements pdf.Item {

    protected FeatureSet() {
        super();
    }

    public abstract FeatureSet resolve(Reporter reporter,
            FeatureSet higher);

    public abstract boolean isEmpty();

    public abstract boolean covers(FeatureSet nestedFeature);

    public abstract HashMap getSubstitutions();

    public abstract HashMap getPositionings();

    public abstract HashMap getClassDefs();

    public abstract HashMap getAlternates();
}
