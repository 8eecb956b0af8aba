/*
 * Draws a bar chart of satellite signal-to-noise ratios. setSatellites stores the list reference
 * as given, and onSizeChanged derives a padding of one fifteenth of the shorter side. onDraw
 * reschedules itself every 41 ms and draws a baseline, five gridlines labelled 20 to 80, and one
 * translucent colored bar per satellite with its two-digit PRN below. The vertical scale maps an
 * SNR of 0 to the baseline at canvasH − padding and an SNR of 100 to the top gridline near the
 * padding.
 */
package ru.fenviro.gpsinfo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.GpsSatellite;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import ru.fenviro.gpsinfo.R;
import ru.fenviro.gpsinfo.data.Application;

public class GraphSattelites extends View {
    private Context mpContext = null;
    private int canvasW = 0;
    private int canvasH = 0;
    private int canwasMin = 0;
    private int canvasPaddings = 0;

    /**
     * Null until setSatellites is called; while it is null only the bars and labels are skipped,
     * and the grid still draws.
     */
    public ArrayList<GpsSatellite> satellites = null;

    public GraphSattelites(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mpContext = context;
    }

    public GraphSattelites(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mpContext = context;
    }

    public GraphSattelites(Context context) {
        super(context);
        this.mpContext = context;
    }

    public void setSatellites(ArrayList<GpsSatellite> newSatellites) {
        this.satellites = newSatellites;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        canvasW = w;
        canvasH = h;
        canwasMin = canvasW;
        if (canvasH < canvasW) canwasMin = canvasH;
        // Padding is one fifteenth of the shorter side. A 300×450 view gets 20 px, which is used
        // for the top and bottom margins and halved to a label text size of 10.
        canvasPaddings = canwasMin / 15;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Requesting a redraw every frame makes changes to the satellites list appear within about
        // 41 ms without any explicit invalidate.
        postInvalidateDelayed(1000 / 24);
        if (mpContext != null) {
            Paint dLines = new Paint();
            dLines.setStrokeWidth(1);
            dLines.setColor(mpContext.getResources().getColor(R.color.gray1));
            // Baseline for SNR 0, one padding above the bottom edge; the strip below it holds the
            // PRN labels.
            canvas.drawLine(0, canvasH - canvasPaddings, canvasW, canvasH - canvasPaddings, dLines);

            Paint dLines1 = new Paint();
            dLines1.setStrokeWidth(1);
            dLines1.setColor(mpContext.getResources().getColor(R.color.gray2));
            // Gridline k sits (canvasH − 2·pad)/5·k above the baseline and marks SNR 20k. With
            // H=450 and pad=20 the step is 82, so the 20 line is at y=348.
            canvas.drawLine(0, canvasH - canvasPaddings - ((canvasH - canvasPaddings * 2) / 5), canvasW, canvasH - canvasPaddings - ((canvasH - canvasPaddings * 2) / 5), dLines1);
            Paint dlPaint = new Paint();
            dlPaint.setColor(mpContext.getResources().getColor(R.color.gray2));
            dlPaint.setTextSize(canvasPaddings / 2);
            Rect bounds = new Rect();
            dlPaint.getTextBounds("20", 0, 2, bounds);
            // Each label is right-aligned to the view edge by subtracting its measured width, and
            // its text baseline sits on the gridline.
            canvas.drawText("20", canvasW - bounds.width(), canvasH - canvasPaddings - ((canvasH - canvasPaddings * 2) / 5), dlPaint);

            Paint dLines2 = new Paint();
            dLines2.setStrokeWidth(1);
            dLines2.setColor(mpContext.getResources().getColor(R.color.gray3));
            canvas.drawLine(0, canvasH - canvasPaddings - ((canvasH - canvasPaddings * 2) / 5) * 2, canvasW, canvasH - canvasPaddings - ((canvasH - canvasPaddings * 2) / 5) * 2, dLines2);
            Paint dlPaint1 = new Paint();
            dlPaint1.setColor(mpContext.getResources().getColor(R.color.gray3));
            dlPaint1.setTextSize(canvasPaddings / 2);
            Rect bounds1 = new Rect();
            dlPaint1.getTextBounds("40", 0, 2, bounds1);
            canvas.drawText("40", canvasW - bounds1.width(), canvasH - canvasPaddings - ((canvasH - canvasPaddings * 2) / 5) * 2, dlPaint1);

            Paint dLines3 = new Paint();
            dLines3.setStrokeWidth(1);
            dLines3.setColor(mpContext.getResources().getColor(R.color.gray4));
            canvas.drawLine(0, canvasH - canvasPaddings - ((canvasH - canvasPaddings * 2) / 5) * 3, canvasW, canvasH - canvasPaddings - ((canvasH - canvasPaddings * 2) / 5) * 3, dLines3);
            Paint dlPaint2 = new Paint();
            dlPaint2.setColor(mpContext.getResources().getColor(R.color.gray4));
            dlPaint2.setTextSize(canvasPaddings / 2);
            Rect bounds2 = new Rect();
            dlPaint2.getTextBounds("60", 0, 2, bounds2);
            canvas.drawText("60", canvasW - bounds2.width(), canvasH - canvasPaddings - ((canvasH - canvasPaddings * 2) / 5) * 3, dlPaint2);

            Paint dLines4 = new Paint();
            dLines4.setStrokeWidth(1);
            dLines4.setColor(mpContext.getResources().getColor(R.color.gray5));
            canvas.drawLine(0, canvasH - canvasPaddings - ((canvasH - canvasPaddings * 2) / 5) * 4, canvasW, canvasH - canvasPaddings - ((canvasH - canvasPaddings * 2) / 5) * 4, dLines4);
            Paint dlPaint3 = new Paint();
            dlPaint3.setColor(mpContext.getResources().getColor(R.color.gray5));
            dlPaint3.setTextSize(canvasPaddings / 2);
            Rect bounds3 = new Rect();
            dlPaint3.getTextBounds("80", 0, 2, bounds3);
            canvas.drawText("80", canvasW - bounds3.width(), canvasH - canvasPaddings - ((canvasH - canvasPaddings * 2) / 5) * 4, dlPaint3);

            Paint dLines5 = new Paint();
            dLines5.setStrokeWidth(1);
            dLines5.setColor(mpContext.getResources().getColor(R.color.gray6));
            // The fifth line, at about y = pad, marks SNR 100, the top of the scale, and has no
            // label.
            canvas.drawLine(0, canvasH - canvasPaddings - ((canvasH - canvasPaddings * 2) / 5) * 5, canvasW, canvasH - canvasPaddings - ((canvasH - canvasPaddings * 2) / 5) * 5, dLines5);

            if (satellites != null) {
                for (int i = 0; i < satellites.size(); i++) {
                    Paint satPaint = new Paint();
                    satPaint.setColor(mpContext.getResources().getColor(R.color.signal010));

                    // Thresholds are checked in ascending order, so the highest one exceeded sets
                    // the color; above 70 the color stays the same.
                    if (satellites.get(i).getSnr() > 10.0f) satPaint.setColor(mpContext.getResources().getColor(R.color.signal1020));
                    if (satellites.get(i).getSnr() > 20.0f) satPaint.setColor(mpContext.getResources().getColor(R.color.signal2030));
                    if (satellites.get(i).getSnr() > 30.0f) satPaint.setColor(mpContext.getResources().getColor(R.color.signal5060));
                    if (satellites.get(i).getSnr() > 40.0f) satPaint.setColor(mpContext.getResources().getColor(R.color.signal6070));
                    if (satellites.get(i).getSnr() > 50.0f) satPaint.setColor(mpContext.getResources().getColor(R.color.signal7080));
                    if (satellites.get(i).getSnr() > 60.0f) satPaint.setColor(mpContext.getResources().getColor(R.color.signal8090));
                    if (satellites.get(i).getSnr() > 70.0f) satPaint.setColor(mpContext.getResources().getColor(R.color.signal90100));
                    if (satellites.get(i).getSnr() > 80.0f) satPaint.setColor(mpContext.getResources().getColor(R.color.signal90100));
                    if (satellites.get(i).getSnr() > 90.0f) satPaint.setColor(mpContext.getResources().getColor(R.color.signal90100));

                    // Alpha 200 of 255 lets the gridlines drawn earlier show through the bars. In
                    // the slot math below, a 470-px view with 10 satellites uses max(47, 32) = 47
                    // slots of 10 px, and with 20 satellites 62 slots of 7 px; a view narrower
                    // than the slot count gets zero-width slots.
                    satPaint.setAlpha(200);
                    // Each bar is two slots wide, followed by a one-slot gap
                    int oneWdth = canvasW / Math.max(47, satellites.size() * 3 + 2);

                    // Bar i runs from slot 3i+1 to 3i+3. There are at least 47 slots, and more
                    // when more than 15 bars need them. The top is canvasH − pad − (canvasH −
                    // 2·pad)·snr/100, on the grid's scale: H=450, pad=20, snr 41 gives about 261.9.
                    canvas.drawRect(i * oneWdth * 2 + oneWdth+i*oneWdth, canvasH - canvasPaddings - (canvasH - canvasPaddings * 2) * satellites.get(i).getSnr() / 100, i * oneWdth * 2 + oneWdth * 3+i*oneWdth, canvasH - canvasPaddings, satPaint);

                    // The PRN label is zero-padded to two digits and centred on the bar: x is the
                    // bar's left edge plus one slot (its middle) minus half the text width. The
                    // text is vertically centred in the bottom padding strip. For i=0 with 10-px
                    // slots, the bar spans 10–30 and the label centres at x=20.
                    Paint idPaint = new Paint();
                    idPaint.setColor(Application.getInstance().getColorU(R.color.satteliteIdText));
                    idPaint.setTextSize(canvasPaddings / 2);
                    Rect textBounds = new Rect();
                    idPaint.getTextBounds(String.format("%02d", satellites.get(i).getPrn()), 0, String.format("%02d", satellites.get(i).getPrn()).length(), textBounds);
                    canvas.drawText(String.format("%02d", satellites.get(i).getPrn()), (i * oneWdth * 2 + oneWdth+i*oneWdth) + (oneWdth) - textBounds.width() / 2, (canvasH - canvasPaddings / 2 + textBounds.height() / 2), idPaint);
                }
            }
        }
    }
}
