/*
 * Ordered store of LineMetrics levels, read by direct index or by a rank walk for negative
 * indices.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.ColorModels;
import pdf.ListUtils;

class ListLevelStack
{
    private ArrayList levels = new ArrayList();

    // Returns a level.
    LineMetrics
    getLevel(int index)
    {
        if (index>=0)
            return ColorModels.cast(levels.get(index), LineMetrics.class);
        // A negative index adds each level's rank until it reaches zero or above. For example, -2
        // with ranks 1, 1, 1 returns the third level; overshooting past zero returns null.
        for (int i=0; i<levels.size(); ++i) {
            LineMetrics p = ColorModels.cast(levels.get(i), LineMetrics.class);
            if (index==0)
                return p;
            index += p.rank;
            if (index>0)
                break; }
        return null;
    }


    // Appends a level.
    void
    addLevel(LineMetrics p)
    {
        ListUtils.append(levels, p); }


}
