// Stand-in for the AChartEngine chart library (org.achartengine): point styles of a series.
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
