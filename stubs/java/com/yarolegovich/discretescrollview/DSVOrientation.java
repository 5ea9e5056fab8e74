// Stand-in for DiscreteScrollView's orientation (not served); the app scrolls it horizontally.
package com.yarolegovich.discretescrollview;

public enum DSVOrientation {
    /**
     * The library also has VERTICAL; this stub has only HORIZONTAL.
     */
    HORIZONTAL
}
