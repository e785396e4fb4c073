// Stand-in for the AChartEngine chart library (org.achartengine): only the bar chart type enum.
package org.achartengine.chart;

public class BarChart {

    public enum Type {
        DEFAULT
    }
}
