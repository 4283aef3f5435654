// Stand-in for the WheelPicker library, which no registry here serves: a vertical wheel of text
// items; dragging moves the selection one item per item height, round the ends when cyclic.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List data = new ArrayList();
    private int selectedPosition;
    private int itemTextColor = Color.GRAY;
    private int selectedItemTextColor = Color.BLACK;
    private int visibleItemCount = 3;
    private int itemSpace;
    private boolean cyclic;
    private float lastY;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List data) {
        this.data = data;
        invalidate();
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    public void setItemTextSize(int size) {
        paint.setTextSize(size);
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    /**
     * This stand-in draws no curtain behind the selected item.
     */
    public void setCurtain(boolean hasCurtain) {
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = count;
        invalidate();
    }

    /**
     * Items are always centred, so they all take the same width.
     */
    public void setSameWidth(boolean hasSameWidth) {
    }

    /**
     * This stand-in draws no debug guides.
     */
    public void setDebug(boolean isDebug) {
    }

    public void setItemSpace(int space) {
        itemSpace = space;
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        selectedPosition = position;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return selectedPosition;
    }

    private float itemHeight() {
        return paint.getTextSize() + itemSpace;
    }

    /**
     * The position steps items away from the selected one, wrapped round when cyclic, otherwise
     * held at the ends; -1 when it falls off a non-cyclic wheel.
     */
    private int positionAt(int steps) {
        int position = selectedPosition + steps;
        if (cyclic) return (position % data.size() + data.size()) % data.size();
        return position >= 0 && position < data.size() ? position : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !data.isEmpty()) {
            // Dragging up brings the following items into the middle.
            int steps = (int) ((lastY - event.getY()) / itemHeight());
            if (steps != 0) {
                int position = positionAt(steps);
                selectedPosition = position >= 0 ? position : (steps < 0 ? 0 : data.size() - 1);
                lastY -= steps * itemHeight();
                invalidate();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centreY = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        for (int steps = -visibleItemCount / 2; steps <= visibleItemCount / 2; steps++) {
            int position = positionAt(steps);
            if (position < 0) continue;
            paint.setColor(steps == 0 ? selectedItemTextColor : itemTextColor);
            canvas.drawText(String.valueOf(data.get(position)), getWidth() / 2f, centreY + steps * itemHeight(), paint);
        }
    }
}
