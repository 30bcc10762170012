/*
 * Boolean setters for fixed numeric property keys. Each one passes its value as both arguments to
 * setOrRemove from ShapeDefaults, and kind reports 4.
 */
package app.rtf;

class FlagSettings
extends ShapeDefaults {
    void setFlagProp15070(boolean value) {
        this.setOrRemove(15070, value, value);
    }

    void setFlagProp15080(boolean value) {
        this.setOrRemove(15080, value, value);
    }

    void setFlagProp15090(boolean value) {
        this.setOrRemove(15090, value, value);
    }

    void setFlagProp15100(boolean value) {
        this.setOrRemove(15100, value, value);
    }

    void setFlagProp15120(boolean value) {
        this.setOrRemove(15120, value, value);
    }

    void setFlagProp15110(boolean value) {
        this.setOrRemove(15110, value, value);
    }

    void setFlagProp15050(boolean value) {
        this.setOrRemove(15050, value, value);
    }

    void setFlagProp15060(boolean value) {
        this.setOrRemove(15060, value, value);
    }

    @Override
    int kind() {
        return 4;
    }
}
