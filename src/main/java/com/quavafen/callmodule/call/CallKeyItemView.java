/*
 * A text view key that reports each change of its pressed state to one listener set through
 * setOnPressedListener.
 */
package com.quavafen.callmodule.call;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A key of the in-call keypad; tells its listener when it is pressed and released.
 */
public class CallKeyItemView extends AppCompatTextView {

    private OnPressedListener onPressedListener;

    public CallKeyItemView(Context context) {
        super(context);
    }

    public CallKeyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallKeyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPressedListener(OnPressedListener listener) {
        this.onPressedListener = listener;
    }

    @Override
    public void setPressed(boolean pressed) {
        // The old state is read before super changes it, so only a real change is reported;
        // repeated setPressed(true) calls during one touch fire once.
        boolean changed = pressed != isPressed();
        super.setPressed(pressed);
        // The listener is called after super, so isPressed() already returns the new state.
        if (changed && onPressedListener != null) {
            onPressedListener.onPressed(this, pressed);
        }
    }

    public interface OnPressedListener {
        void onPressed(View view, boolean pressed);
    }
}
