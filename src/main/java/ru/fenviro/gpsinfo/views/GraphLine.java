/*
 * Draws a horizontal bar whose length is a percentage of the view width and animates it toward a
 * target. Callers set needValue; on each frame onDraw moves nowValue one unit toward it, picks a
 * color band from nowValue, and draws a gray baseline and then the bar. onDraw schedules its own
 * redraw every 41 ms (1000/24, about 24 frames per second), so the animation continues while the
 * view is shown. onSizeChanged supplies the width and height used for drawing.
 */
package ru.fenviro.gpsinfo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import ru.fenviro.gpsinfo.R;
import ru.fenviro.gpsinfo.data.Application;

public class GraphLine extends View {
    private Context mpContext = null;
    private int canvasW = 0;
    private int canvasH = 0;
    /**
     * The value currently drawn, read as a percent of the width (50 fills half the view). Only
     * onDraw changes it, one step per frame.
     */
    public int nowValue = 0;
    /**
     * The target value. Moving from 0 to 40 takes 40 frames of 41 ms, about 1.6 s.
     */
    public int needValue = 0;

    public GraphLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mpContext = context;
    }

    public GraphLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mpContext = context;
    }

    public GraphLine(Context context) {
        super(context);
        this.mpContext = context;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        canvasW = w;
        canvasH = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The redraw is scheduled before drawing, so it repeats even after the value has reached
        // its target.
        postInvalidateDelayed(1000 / 24);
        if (mpContext != null) {
            Paint bottomLine = new Paint();
            bottomLine.setColor(Application.getInstance().getColorU(R.color.gray2));
            canvas.drawLine(0, canvasH-1, canvasW, canvasH-1, bottomLine);

            // Move the shown value one step toward the target per frame
            if(nowValue>needValue) nowValue--;
            if(nowValue<needValue) nowValue++;

            Paint satPaint = new Paint();
            satPaint.setColor(mpContext.getResources().getColor(R.color.signal010));

            // Later checks override earlier ones, so the highest threshold passed sets the color;
            // every value above 70 shares one color.
            if(nowValue>10)satPaint.setColor(mpContext.getResources().getColor(R.color.signal1020));
            if(nowValue>20)satPaint.setColor(mpContext.getResources().getColor(R.color.signal2030));
            if(nowValue>30)satPaint.setColor(mpContext.getResources().getColor(R.color.signal5060));
            if(nowValue>40)satPaint.setColor(mpContext.getResources().getColor(R.color.signal6070));
            if(nowValue>50)satPaint.setColor(mpContext.getResources().getColor(R.color.signal7080));
            if(nowValue>60)satPaint.setColor(mpContext.getResources().getColor(R.color.signal8090));
            if(nowValue>70)satPaint.setColor(mpContext.getResources().getColor(R.color.signal90100));
            if(nowValue>80)satPaint.setColor(mpContext.getResources().getColor(R.color.signal90100));
            if(nowValue>90)satPaint.setColor(mpContext.getResources().getColor(R.color.signal90100));

            // The width scales linearly with integer truncation: nowValue 40 on a 300-px view
            // fills 0–120 px.
            canvas.drawRect(0, 0, nowValue*canvasW/100, canvasH, satPaint);
        }
    }
}
