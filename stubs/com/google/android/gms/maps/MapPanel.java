/*
 * Stand-in for the Google Maps SDK (a renderer, not rebuilt here): keeps what the app adds and
 * draws it plainly on MapPanel. Only the members the app calls.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

/**
 * The map's view: a plain panel in the map type's colour, with a linear projection around the
 * camera (256 * 2^zoom pixels for 360 degrees). A tap reaches the map's listeners: on a marker,
 * inside a clickable polygon, or anywhere else as a map click. An info window is a child view
 * above its marker; a tap on it is an info-window click.
 */
public class MapPanel extends FrameLayout {
    private static final int[] MAP_COLOURS = {0, 0xffe8eef0, 0xff33502d, 0xffd8cfa8, 0xff5b7047};
    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Marker infoWindowMarker;
    private FrameLayout infoWindowFrame;

    public MapPanel(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        map.panel = this;
        setWillNotDraw(false);
    }

    private double pixelsPerDegree() {
        return 256 * Math.pow(2, map.getCameraPosition().zoom) / 360;
    }

    /**
     * The projection is linear in latitude as well as longitude, unlike the SDK's Web Mercator
     * map, so shapes far from the equator look flatter here than there.
     */
    PointF toScreen(LatLng point) {
        LatLng target = map.getCameraPosition().target;
        double scale = pixelsPerDegree();
        return new PointF((float) (getWidth() / 2.0 + (point.longitude - target.longitude) * scale),
                (float) (getHeight() / 2.0 - (point.latitude - target.latitude) * scale));
    }

    LatLng fromScreen(float x, float y) {
        LatLng target = map.getCameraPosition().target;
        double scale = pixelsPerDegree();
        return new LatLng(target.latitude - (y - getHeight() / 2.0) / scale,
                target.longitude + (x - getWidth() / 2.0) / scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(MAP_COLOURS[map.getMapType()]);
        for (Polygon polygon : map.polygons) {
            Path path = path(polygon.getPoints(), true);
            fill(canvas, path, polygon.options.fillColor, polygon.options.strokeColor, polygon.options.strokeWidth);
        }
        for (Circle circle : map.circles) {
            PointF centre = toScreen(circle.getCenter());
            Path path = new Path();
            path.addCircle(centre.x, centre.y, (float) (circle.getRadius() / 111320 * pixelsPerDegree()), Path.Direction.CW);
            fill(canvas, path, circle.options.fillColor, circle.options.strokeColor, circle.options.strokeWidth);
        }
        for (Polyline polyline : map.polylines)
            fill(canvas, path(polyline.getPoints(), false), 0, polyline.options.color, polyline.options.width);
        for (Marker marker : map.markers) {
            PointF point = toScreen(marker.getPosition());
            if (marker.getIcon() != null)
                canvas.drawBitmap(marker.getIcon().bitmap, point.x - marker.getIcon().bitmap.getWidth() / 2f,
                        point.y - marker.getIcon().bitmap.getHeight() / 2f, null);
            else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.RED);
                canvas.drawCircle(point.x, point.y, 12, paint);
            }
        }
    }

    private Path path(List<LatLng> points, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF point = toScreen(points.get(i));
            if (i == 0)
                path.moveTo(point.x, point.y);
            else
                path.lineTo(point.x, point.y);
        }
        if (close)
            path.close();
        return path;
    }

    private void fill(Canvas canvas, Path path, int fillColour, int strokeColour, float strokeWidth) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColour);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColour);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP)
            tap(event.getX(), event.getY());
        return true;
    }

    private void tap(float x, float y) {
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            PointF point = toScreen(marker.getPosition());
            int half = marker.getIcon() == null ? 12 : Math.max(marker.getIcon().bitmap.getWidth(), marker.getIcon().bitmap.getHeight()) / 2;
            if (Math.abs(point.x - x) <= half && Math.abs(point.y - y) <= half) {
                if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(marker)) {
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), map.getCameraPosition().zoom));
                    marker.showInfoWindow();
                }
                return;
            }
        }
        LatLng point = fromScreen(x, y);
        for (Polygon polygon : map.polygons) {
            if (polygon.isClickable() && contains(polygon.getPoints(), point)) {
                if (map.polygonClickListener != null)
                    map.polygonClickListener.onPolygonClick(polygon);
                return;
            }
        }
        if (map.mapClickListener != null)
            map.mapClickListener.onMapClick(point);
    }

    private static boolean contains(List<LatLng> points, LatLng p) {
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            LatLng a = points.get(i), b = points.get(j);
            if ((a.latitude > p.latitude) != (b.latitude > p.latitude)
                    && p.longitude < (b.longitude - a.longitude) * (p.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude)
                inside = !inside;
        }
        return inside;
    }

    void showInfoWindow(final Marker marker, View window) {
        hideInfoWindow();
        if (window.getParent() != null)
            ((ViewGroup) window.getParent()).removeView(window);
        infoWindowMarker = marker;
        infoWindowFrame = new FrameLayout(getContext()) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                return true; // the window is one picture: its own views get no taps
            }
        };
        infoWindowFrame.addView(window);
        infoWindowFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (map.infoWindowClickListener != null)
                    map.infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        addView(infoWindowFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        placeInfoWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeInfoWindow();
    }

    /** An open info window stands centred above its marker, wherever the camera has put it. */
    void placeInfoWindow() {
        if (infoWindowFrame == null)
            return;
        infoWindowFrame.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
        Marker marker = infoWindowMarker;
        PointF point = toScreen(marker.getPosition());
        int width = infoWindowFrame.getMeasuredWidth(), height = infoWindowFrame.getMeasuredHeight();
        int x = (int) point.x - width / 2;
        int y = (int) point.y - (marker.getIcon() == null ? 12 : marker.getIcon().bitmap.getHeight() / 2) - height;
        infoWindowFrame.layout(x, y, x + width, y + height);
    }

    void hideInfoWindow() {
        if (infoWindowFrame != null)
            removeView(infoWindowFrame);
        infoWindowFrame = null;
        infoWindowMarker = null;
    }
}
