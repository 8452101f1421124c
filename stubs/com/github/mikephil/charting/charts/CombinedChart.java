// Stand-in for the MPAndroidChart library (not served by any registry here): only what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its line sets as lines and its scatter sets as dots, over the x axis range and the left
 * axis range (from 0 unless set), with the legend and description below. A tap selects the
 * nearest visible, highlight-enabled entry.
 */
public class CombinedChart extends View {

    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private Description description = new Description();
    private CombinedData data;
    private OnChartValueSelectedListener selectionListener;

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setData(CombinedData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public LineData getLineData() {
        return data == null ? null : data.getLineData();
    }

    public ScatterData getScatterData() {
        return data == null ? null : data.getScatterData();
    }

    public void clear() {
        setData(null);
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    /** Computes the legend again from the data sets, one entry each. */
    public void notifyDataSetChanged() {
        // Only the legend is rebuilt here. The library's notifyDataSetChanged also recalculates
        // the axis ranges and the chart's offsets.
        List<LegendEntry> entries = new ArrayList<>();
        for (IDataSet set : dataSets()) {
            entries.add(new LegendEntry(set.getLabel(), set.getColor()));
        }
        legend.setEntries(entries);
    }

    /** Where the value (x, y) is drawn in this view. */
    public PointF getPixelForValues(float x, float y) {
        // This stub returns a PointF from two arguments. The library's getPixelForValues also
        // takes an axis dependency and returns an MPPointD.
        return pixel(x, y, range());
    }

    private PointF pixel(float x, float y, float[] range) {
        float left = 32 * density;
        float right = getWidth() - 32 * density;
        float top = 16 * density;
        float bottom = getHeight() - 48 * density;
        return new PointF(left + (x - range[0]) / Math.max(range[1] - range[0], 1e-6f) * (right - left),
                bottom - (y - range[2]) / Math.max(range[3] - range[2], 1e-6f) * (bottom - top));
    }

    /** The line sets, then the scatter sets. */
    private List<IDataSet> dataSets() {
        List<IDataSet> sets = new ArrayList<>();
        if (getLineData() != null) {
            for (int i = 0; i < getLineData().getDataSetCount(); i++) {
                sets.add(getLineData().getDataSetByIndex(i));
            }
        }
        if (getScatterData() != null) {
            for (int i = 0; i < getScatterData().getDataSetCount(); i++) {
                sets.add(getScatterData().getDataSetByIndex(i));
            }
        }
        return sets;
    }

    /** xMin, xMax, yMin, yMax: the axes' where they are set, else the data's (y from 0). */
    private float[] range() {
        // The y range starts at 0 here unless the left axis minimum is set. The library starts it
        // at the data's lowest y and pads both ends by a default 10% space.
        float[] range = {Float.MAX_VALUE, -Float.MAX_VALUE, 0, -Float.MAX_VALUE};
        for (IDataSet set : dataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                range[0] = Math.min(range[0], e.getX());
                range[1] = Math.max(range[1], e.getX());
                range[3] = Math.max(range[3], e.getY());
            }
        }
        AxisBase[] axes = {xAxis, xAxis, axisLeft, axisLeft};
        for (int i = 0; i < 4; i++) {
            float set = i % 2 == 0 ? axes[i].getAxisMinimum() : axes[i].getAxisMaximum();
            if (!Float.isNaN(set)) {
                range[i] = set;
            }
        }
        return range;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this stub draws nothing, whereas the library's chart draws its no-data
        // text.
        if (data == null) {
            return;
        }
        float[] range = range();
        paint.setTextSize(12 * density);
        paint.setColor(0xFF757575);
        float step = Math.max(axisLeft.getGranularity(), 1e-3f);
        for (float y = range[2]; axisLeft.isEnabled() && y <= range[3]; y += step) {
            PointF p = pixel(range[0], y, range);
            canvas.drawText(String.valueOf((int) y), 4 * density, p.y, paint);
        }
        step = Math.max(xAxis.getGranularity(), 1e-3f);
        for (float x = range[0]; xAxis.isEnabled() && x <= range[1]; x += step) {
            PointF p = pixel(x, range[2], range);
            canvas.drawText(String.valueOf((int) x), p.x, p.y + 14 * density, paint);
        }
        for (IDataSet set : dataSets()) {
            if (!set.isVisible()) {
                continue;
            }
            boolean line = set instanceof ILineDataSet;
            PointF previous = null;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                PointF p = pixel(e.getX(), e.getY(), range);
                paint.setColor(set.getColor());
                paint.setStrokeWidth(2 * density);
                if (line && previous != null) {
                    canvas.drawLine(previous.x, previous.y, p.x, p.y, paint);
                }
                if (!line || ((ILineDataSet) set).isDrawCirclesEnabled()) {
                    canvas.drawCircle(p.x, p.y, 4 * density, paint);
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(set.getValueTextColor());
                    canvas.drawText(String.format("%.1f", e.getY()), p.x, p.y - 6 * density, paint);
                }
                previous = p;
            }
        }
        float x = 8 * density;
        float y = getHeight() - 12 * density;
        for (LegendEntry entry : legend.getEntries()) {
            paint.setColor(entry.formColor);
            if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + 4 * density, y - 4 * density, 4 * density, paint);
            } else {
                canvas.drawRect(x, y - 8 * density, x + 8 * density, y, paint);
            }
            paint.setColor(0xFF212121);
            canvas.drawText(entry.label, x + 12 * density, y, paint);
            x += paint.measureText(entry.label) + 24 * density;
        }
        paint.setTextSize(description.getTextSize() * density);
        canvas.drawText(description.getText(), getWidth() - paint.measureText(description.getText()) - 8 * density,
                getHeight() - 28 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        Entry nearest = null;
        int nearestSet = -1;
        double nearestDistance = 24 * density;
        float[] range = range();
        List<IDataSet> sets = dataSets();
        for (int s = 0; s < sets.size(); s++) {
            IDataSet set = sets.get(s);
            for (int i = 0; set.isVisible() && set.isHighlightEnabled() && i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                PointF p = pixel(e.getX(), e.getY(), range);
                double distance = Math.hypot(p.x - event.getX(), p.y - event.getY());
                // Any entry within 24 dp of the lift point is chosen, and tapping it again selects
                // it again. The library allows 500 dp by default and clears the selection when the
                // highlighted entry is tapped again.
                if (distance <= nearestDistance) {
                    nearest = e;
                    nearestSet = s;
                    nearestDistance = distance;
                }
            }
        }
        if (selectionListener == null) {
            return true;
        }
        if (nearest == null) {
            selectionListener.onNothingSelected();
        } else {
            selectionListener.onValueSelected(nearest, new Highlight(nearest.getX(), nearest.getY(), nearestSet));
        }
        return true;
    }
}
