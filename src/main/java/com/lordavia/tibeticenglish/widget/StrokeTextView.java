/*
 * TextView drawn with an outline. It owns a second TextView built with the same arguments, styles
 * that copy's paint as a 20-pixel stroke in a fixed color, and draws the copy first in onDraw so
 * the normal text is painted on top of it. Measure, layout and layout params are forwarded to the
 * copy. onMeasure also copies the text across whenever it differs, so the outline follows setText.
 */
package com.lordavia.tibeticenglish.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class StrokeTextView extends TextView {
    /**
     * Never added to a view hierarchy, so it is measured, laid out and drawn only through the
     * overrides below.
     */
    private TextView overlayView = null;

    public StrokeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        overlayView = new TextView(context, attrs);

        applyStroke();
    }

    public StrokeTextView(Context context) {
        super(context);
        overlayView = new TextView(context);

        applyStroke();
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        overlayView = new TextView(context, attrs, defStyleAttr);

        applyStroke();
    }

    public void applyStroke() {
        TextPaint paint = overlayView.getPaint();
        paint.setStrokeWidth(20);
        paint.setStyle(Paint.Style.STROKE);

        overlayView.setTextColor(Color.parseColor("#06C1AE"));
        // Gravity is copied once, here; later setGravity calls on this view are not mirrored to
        // the outline.
        overlayView.setGravity(getGravity());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        overlayView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Gives the copy the same bounds as this view so the stroke and the fill line up.
        overlayView.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence cs = overlayView.getText();
        // Comparing first avoids resetting the text and asking for a redraw on every measure pass.
        if (cs == null || !cs.equals(getText())) {
            overlayView.setText(getText());
            postInvalidate();
        }
        // Measured with the same specs, so its size matches this view.
        overlayView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        overlayView.setLayoutParams(params);
    }
}
