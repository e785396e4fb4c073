// Stand-in for the AChartEngine chart library (org.achartengine): style of one series; the
// setters only keep their values, nothing is drawn.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/**
 * Keeps each setting without getters, unlike AChartEngine, whose renderer lets these values be
 * read back.
 */
public class XYSeriesRenderer {

    private int mColor;
    private PointStyle mPointStyle;
    private boolean mFillPoints;
    private boolean mDisplayChartValues;
    private float mChartValuesSpacing;
    private float mChartValuesTextSize;
    private float mLineWidth;

    public void setColor(int color) {
        mColor = color;
    }

    public void setPointStyle(PointStyle style) {
        mPointStyle = style;
    }

    public void setFillPoints(boolean fill) {
        mFillPoints = fill;
    }

    public void setDisplayChartValues(boolean display) {
        mDisplayChartValues = display;
    }

    public void setChartValuesSpacing(float spacing) {
        mChartValuesSpacing = spacing;
    }

    public void setChartValuesTextSize(float textSize) {
        mChartValuesTextSize = textSize;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }
}
