/*
 * Holds a level with a resettable flag, count and StyleProperties store.
 */
package app.rtf;

class StateHolder
{
    /**
     * Built by the private constructor, which skips reset, so its store stays null; the int
     * constructor always starts with a fresh store.
     */
    static StateHolder defaultState;
    private int level;
    private boolean flag;
    private int count;
    private StyleProperties store;
    
    private StateHolder() {
        this.level = 0;
    }
    
    StateHolder(final int level) {
        this.level = level;
        this.reset();
    }
    
    int getLevel() {
        return this.level;
    }
    
    void setCount(final int count) {
        this.count = count;
    }
    
    void setFlag(final boolean flag) {
        this.flag = flag;
    }
    
    StyleProperties getStore() {
        return this.store;
    }
    
    int getCount() {
        return this.count;
    }
    
    boolean isFlag() {
        return this.flag;
    }
    
    /**
     * Replaces the store instead of clearing it, so earlier getStore results keep the old
     * properties.
     */
    void reset() {
        this.store = new StyleProperties();
        this.count = 0;
        this.flag = false;
    }
    
    static {
        defaultState = new StateHolder();
    }
}
