/*
 * An image view that sizes itself at twice as wide as it is tall, taking its width from the
 * parent's width constraint.
 */
package ru.fenviro.gpsinfo.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MapImageView extends AppCompatImageView {
    public MapImageView(Context context) {
        super(context);
    }

    public MapImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MapImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure against the width only, then make the height half of it
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // Integer division rounds down, so a width of 801 gives a height of 400. The parent's
        // height spec is never read, so a fixed layout height has no effect.
        setMeasuredDimension(measuredWidth, measuredWidth/2);
    }
}
