// Stand-in for the AChartEngine chart library (org.achartengine): axes, labels and series styles
// of one chart; the setters only keep their values, nothing is drawn.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XYMultipleSeriesRenderer {

    private float mAxisTitleTextSize;
    private float mLabelsTextSize;
    private float mLegendTextSize;
    private float mPointSize;
    private double mXAxisMin;
    private double mXAxisMax;
    private double mYAxisMin;
    private double mYAxisMax;
    private boolean mShowGrid;
    private double mBarSpacing;
    private boolean mPanXEnabled;
    private boolean mPanYEnabled;
    private boolean mZoomXEnabled;
    private boolean mZoomYEnabled;
    private final Map<Double, String> mXTextLabels = new LinkedHashMap<Double, String>();
    private int mXLabels;
    private int[] mMargins;
    private int mXLabelsColor;
    private int mYLabelsScale;
    private int mYLabelsColor;
    private int mMarginsColor;
    private int mLabelsColor;
    private String mYTitle;
    private final List<XYSeriesRenderer> mSeriesRenderers = new ArrayList<XYSeriesRenderer>();

    public void setAxisTitleTextSize(float textSize) {
        mAxisTitleTextSize = textSize;
    }

    public void setLabelsTextSize(float textSize) {
        mLabelsTextSize = textSize;
    }

    public void setLegendTextSize(float textSize) {
        mLegendTextSize = textSize;
    }

    public void setPointSize(float size) {
        mPointSize = size;
    }

    public void setXAxisMin(double min) {
        mXAxisMin = min;
    }

    public void setXAxisMax(double max) {
        mXAxisMax = max;
    }

    /**
     * Returns 0 when no maximum was set. AChartEngine starts from an unset marker instead, and the
     * chart fits that axis to the data.
     */
    public double getXAxisMax() {
        return mXAxisMax;
    }

    public void setYAxisMin(double min) {
        mYAxisMin = min;
    }

    public void setYAxisMax(double max) {
        mYAxisMax = max;
    }

    public double getYAxisMax() {
        return mYAxisMax;
    }

    public void setShowGrid(boolean showGrid) {
        mShowGrid = showGrid;
    }

    public void setBarSpacing(double spacing) {
        mBarSpacing = spacing;
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
        mPanXEnabled = enabledX;
        mPanYEnabled = enabledY;
    }

    public void setZoomEnabled(boolean enabledX, boolean enabledY) {
        mZoomXEnabled = enabledX;
        mZoomYEnabled = enabledY;
    }

    public void addXTextLabel(double x, String text) {
        mXTextLabels.put(x, text);
    }

    public void setXLabels(int xLabels) {
        mXLabels = xLabels;
    }

    public void setMargins(int[] margins) {
        mMargins = margins;
    }

    public void setXLabelsColor(int color) {
        mXLabelsColor = color;
    }

    /**
     * Keeps only the last scale and color passed. AChartEngine instead stores one label color for
     * each scale index, so here calls for two scales overwrite each other.
     */
    public void setYLabelsColor(int scale, int color) {
        mYLabelsScale = scale;
        mYLabelsColor = color;
    }

    public void setMarginsColor(int color) {
        mMarginsColor = color;
    }

    public void setLabelsColor(int color) {
        mLabelsColor = color;
    }

    public void setYTitle(String title) {
        mYTitle = title;
    }

    public String getYTitle() {
        return mYTitle;
    }

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        mSeriesRenderers.add(renderer);
    }
}
