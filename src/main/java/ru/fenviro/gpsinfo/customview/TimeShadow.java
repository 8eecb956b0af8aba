package ru.fenviro.gpsinfo.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.util.AttributeSet;

import java.util.ArrayList;

import ru.fenviro.gpsinfo.R;
import ru.fenviro.gpsinfo.ShadowDots;

/**
 * The world map (equirectangular, 2:1) with the night side for the current time drawn over it as
 * dots of shadow, and a mark at the location.
 */
public class TimeShadow extends MapImageView {
    /** Size of one shadow dot in pixels. */
    private static final int DOT = 4;

    private Location location = null;
    private final Paint shadowPaint = new Paint();
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TimeShadow(Context context) {
        super(context);
        init();
    }

    public TimeShadow(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public TimeShadow(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    private void init() {
        setImageResource(R.drawable.world_map);
        setScaleType(ScaleType.FIT_XY);
        shadowPaint.setColor(Color.argb(140, 0, 0, 40));
        markPaint.setColor(Color.RED);
    }

    public void setLocation(Location location) {
        this.location = location;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The night side moves by a quarter of a degree a minute, so it is redrawn every minute.
        postInvalidateDelayed(60 * 1000);
        for (ShadowDots dot : nightDots(System.currentTimeMillis(), getWidth(), getHeight())) {
            canvas.drawRect(dot.getX(), dot.getY(), dot.getX() + DOT, dot.getY() + DOT, shadowPaint);
        }
        if (location != null) {
            float x = (float) ((location.getLongitude() + 180) / 360 * getWidth());
            float y = (float) ((90 - location.getLatitude()) / 180 * getHeight());
            canvas.drawCircle(x, y, Math.max(DOT, getWidth() / 80f), markPaint);
        }
    }

    /**
     * The top left corners of the dots whose centres are in the night at that time, on a map of
     * that size.
     */
    private static ArrayList<ShadowDots> nightDots(long timeMillis, int width, int height) {
        ArrayList<ShadowDots> dots = new ArrayList<>();
        double[] sun = sunOverhead(timeMillis);
        for (int y = 0; y < height; y += DOT) {
            double latitude = 90 - (y + DOT / 2.0) * 180 / height;
            for (int x = 0; x < width; x += DOT) {
                double longitude = (x + DOT / 2.0) * 360 / width - 180;
                if (isNight(latitude, longitude, sun)) {
                    dots.add(new ShadowDots(x, y));
                }
            }
        }
        return dots;
    }

    /**
     * Whether the sun is below the horizon at that place and time.
     */
    public static boolean isNight(double latitude, double longitude, long timeMillis) {
        return isNight(latitude, longitude, sunOverhead(timeMillis));
    }

    private static boolean isNight(double latitude, double longitude, double[] sun) {
        double lat = Math.toRadians(latitude);
        double hourAngle = Math.toRadians(longitude - sun[1]);
        return Math.sin(lat) * Math.sin(sun[0]) + Math.cos(lat) * Math.cos(sun[0]) * Math.cos(hourAngle) < 0;
    }

    /**
     * Where the sun stands overhead at that time: its declination in radians and the longitude in
     * degrees (low-precision solar coordinates).
     */
    private static double[] sunOverhead(long timeMillis) {
        double days = (timeMillis - 946728000000L) / 86400000.0; // since J2000.0
        double meanLongitude = 280.460 + 0.9856474 * days;
        double meanAnomaly = Math.toRadians(357.528 + 0.9856003 * days);
        double eclipticLongitude = Math.toRadians(meanLongitude + 1.915 * Math.sin(meanAnomaly) + 0.020 * Math.sin(2 * meanAnomaly));
        double obliquity = Math.toRadians(23.439 - 0.0000004 * days);
        double declination = Math.asin(Math.sin(obliquity) * Math.sin(eclipticLongitude));
        double rightAscension = Math.toDegrees(Math.atan2(Math.cos(obliquity) * Math.sin(eclipticLongitude), Math.cos(eclipticLongitude)));
        double siderealTime = 280.46061837 + 360.98564736629 * days;
        return new double[]{declination, rightAscension - siderealTime};
    }
}
