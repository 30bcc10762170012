package app.rtf;

import java.util.ArrayList;

/**
 * The level overrides of one list (StyleContext), in the order they were added.
 */
class LevelList extends ArrayList {
    ListLevelOverride getOverride(int index) {
        return (ListLevelOverride) super.get(index);
    }
}
