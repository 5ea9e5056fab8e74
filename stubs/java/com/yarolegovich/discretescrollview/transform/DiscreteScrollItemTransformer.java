// Stand-in for DiscreteScrollView's item transformer (not served).
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {

    /** @param position the item's distance from the center in item widths: 0 centered, -1 or 1 one item away */
    void transformItem(View item, float position);
}
