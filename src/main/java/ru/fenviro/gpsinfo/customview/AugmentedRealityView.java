package ru.fenviro.gpsinfo.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.location.GpsSatellite;
import android.location.Location;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import java.util.ArrayList;

import ru.fenviro.gpsinfo.R;
import ru.fenviro.gpsinfo.helpers.SensorsListener;

/**
 * Overlay of the camera preview: each satellite is drawn where it stands in the sky relative to
 * where the camera points, labelled with its PRN, coloured by SNR and ringed when used in the fix.
 * The camera's direction arrives through SensorsHelper as azimuth, elevation and roll in degrees.
 */
public class AugmentedRealityView extends View implements SensorsListener {
    /** Horizontal field of view of the camera in degrees; the vertical one follows the aspect. */
    private static final float FIELD_OF_VIEW = 60;
    /** SNR colours for up to 10, 20, 30, 40, 50, 60, 70 and above, as SkySatellites uses them. */
    private static final int[] SIGNAL_COLORS = {R.color.signal010, R.color.signal1020, R.color.signal2030,
            R.color.signal5060, R.color.signal6070, R.color.signal7080, R.color.signal8090, R.color.signal90100};

    private float azimuth = 0;
    private float elevation = 0;
    private float roll = 0;
    private ArrayList<GpsSatellite> satellites = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AugmentedRealityView(Context context) {
        super(context);
    }

    public AugmentedRealityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AugmentedRealityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void azimuthChanged(float axisX, float axisY, float axisZ) {
        azimuth = axisX;
        elevation = axisY;
        roll = axisZ;
        invalidate();
    }

    @Override
    public void locationChanged(Location location) {
    }

    @Override
    public void satellitesChanged(ArrayList<GpsSatellite> satellites) {
        this.satellites = satellites;
        invalidate();
    }

    /**
     * The satellites inside the view with their points on it; those outside are left out.
     */
    public ArrayList<Pair<GpsSatellite, PointF>> placedSatellites() {
        ArrayList<Pair<GpsSatellite, PointF>> placed = new ArrayList<>();
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) return placed;
        float verticalField = FIELD_OF_VIEW * height / width;
        for (GpsSatellite satellite : satellites) {
            // Angles from the camera's direction, the azimuth wrapped to -180..180.
            float right = ((satellite.getAzimuth() - azimuth) % 360 + 540) % 360 - 180;
            float up = satellite.getElevation() - elevation;
            if (Math.abs(right) > FIELD_OF_VIEW / 2 || Math.abs(up) > verticalField / 2) continue;
            // Turned against the device's roll, so the sky stays level on the screen.
            double turn = Math.toRadians(-roll);
            float x = (float) (right * Math.cos(turn) - up * Math.sin(turn)) * width / FIELD_OF_VIEW;
            float y = (float) (right * Math.sin(turn) + up * Math.cos(turn)) * height / verticalField;
            placed.add(new Pair<>(satellite, new PointF(width / 2f + x, height / 2f - y)));
        }
        return placed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 20f;
        for (Pair<GpsSatellite, PointF> item : placedSatellites()) {
            GpsSatellite satellite = item.first;
            PointF point = item.second;
            if (satellite.usedInFix()) {
                paint.setColor(getResources().getColor(R.color.signalFixed));
                canvas.drawCircle(point.x, point.y, radius + 3, paint);
            }
            int signal = Math.min(SIGNAL_COLORS.length - 1, Math.max(0, (int) Math.ceil(satellite.getSnr() / 10) - 1));
            paint.setColor(getResources().getColor(SIGNAL_COLORS[signal]));
            paint.setAlpha(200);
            canvas.drawCircle(point.x, point.y, radius, paint);

            String prn = String.format("%02d", satellite.getPrn());
            paint.setColor(getResources().getColor(R.color.satteliteIdText));
            paint.setTextSize(radius);
            Rect bounds = new Rect();
            paint.getTextBounds(prn, 0, prn.length(), bounds);
            canvas.drawText(prn, point.x - bounds.width() / 2f, point.y + bounds.height() / 2f, paint);
        }
    }
}
