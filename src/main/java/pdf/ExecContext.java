package pdf;

import java.io.Serializable;

/**
 * What every step of one evaluation shares: the navigator over the object model.
 */
public class ExecContext implements Serializable {

    private final Navigator2 navigator;

    public ExecContext(Navigator2 navigator) {
        this.navigator = navigator;
    }

    public Navigator2 getNavigator() {
        return navigator;
    }
}
