// Stand-in for SmartRefreshLayout 1.x's header/footer styles (not served): the stand-in moves them with the content.
package com.scwang.smartrefresh.layout.constant;

/**
 * The library's SpinnerStyle also has Scale, FixedBehind, FixedFront and MatchLayout.
 */
public enum SpinnerStyle {
    Translate
}
