/*
 * A custom view that paints a rounded track and a round thumb on each onDraw, from the checked
 * flag and four colours. setChecked and setColors store their values and call invalidate so the
 * next frame shows them. Both shapes stay inside the padding box. The track's corner radius is
 * half its height, which gives pill-shaped ends, and the thumb sits at the right end when checked
 * and at the left when not. There is no touch handling, so the state changes only through
 * setChecked.
 */
package com.test.rommatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A drawn on/off switch, as shown in the settings pages the guides imitate.
 */
public class Switch extends View {

    /**
     * Reused across frames; onDraw only changes its colour, so drawing allocates nothing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();

    private boolean checked;
    private int checkedTrackColor = Color.parseColor("#FF3D7EFF");
    private int uncheckedTrackColor = Color.parseColor("#FFDDDDDD");
    private int checkedThumbColor = Color.WHITE;
    private int uncheckedThumbColor = Color.WHITE;

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setColors(int checkedTrackColor, int uncheckedTrackColor, int checkedThumbColor, int uncheckedThumbColor) {
        this.checkedTrackColor = checkedTrackColor;
        this.uncheckedTrackColor = uncheckedTrackColor;
        this.checkedThumbColor = checkedThumbColor;
        this.uncheckedThumbColor = uncheckedThumbColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Skips drawing when padding leaves no room, for example before layout while the size is
        // still 0.
        if (width <= 0 || height <= 0) {
            return;
        }
        float radius = height / 2f;
        trackRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        paint.setColor(checked ? checkedTrackColor : uncheckedTrackColor);
        canvas.drawRoundRect(trackRect, radius, radius, paint);

        // Example: a 60 by 30 content box gives radius 15 and thumb radius 12. The thumb is
        // centred 45 px from the left padding when checked and 15 px when not, leaving a 3 px ring
        // of track around it.
        float thumbRadius = radius * 0.8f;
        float centerX = checked ? trackRect.right - radius : trackRect.left + radius;
        paint.setColor(checked ? checkedThumbColor : uncheckedThumbColor);
        canvas.drawCircle(centerX, trackRect.centerY(), thumbRadius, paint);
    }
}
