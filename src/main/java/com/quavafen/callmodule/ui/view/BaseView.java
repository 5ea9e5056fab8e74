/*
 * Base for views whose content comes from a layout resource: every constructor inflates
 * getLayoutId() into the view itself and then calls init(). Both hooks run from the superclass
 * constructor, before a subclass's field initializers and constructor body have run. Subclasses
 * must therefore not rely on their own fields inside getLayoutId or init.
 */
package com.quavafen.callmodule.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * A FrameLayout that inflates {@link #getLayoutId()} into itself, then calls {@link #init()}.
 */
public abstract class BaseView extends FrameLayout {

    public BaseView(Context context) {
        super(context);
        setup();
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        init();
    }

    public abstract int getLayoutId();

    public abstract void init();
}
