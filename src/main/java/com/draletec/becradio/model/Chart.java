/*
 * Holds one chart: its name, image, description, a video ad value and a ranked list of ChartItem
 * entries, plus paging data when the source is paged. Three constructors cover an empty chart, an
 * unpaged chart and a paged one.
 */
package com.draletec.becradio.model;

import java.util.ArrayList;

public class Chart {
    private String videoAds;
    private String chartName;
    private String chartImage;
    private String chartDescription;
    private ArrayList<ChartItem> chartItems;
    private PageInfo pageInfo;

    /**
     * Leaves every field null, so callers of a chart built this way must not assume getChartItems
     * returns a list.
     */
    public Chart() {
    }

    /**
     * pageInfo stays null here, so code reading getPageInfo must handle null for charts built with
     * this form.
     */
    public Chart(String videoAds, String chartName, String chartImage, String chartDescription, ArrayList<ChartItem> chartItems) {
        this.videoAds = videoAds;
        this.chartName = chartName;
        this.chartImage = chartImage;
        this.chartDescription = chartDescription;
        // The item list is kept by reference, not copied.
        this.chartItems = chartItems;
    }


    public Chart(String videoAds, String chartName, String chartImage, String chartDescription, ArrayList<ChartItem> chartItems, PageInfo pageInfo) {
        this.videoAds = videoAds;
        this.chartName = chartName;
        this.chartImage = chartImage;
        this.chartDescription = chartDescription;
        this.chartItems = chartItems;
        this.pageInfo = pageInfo;
    }

    public String getVideoAds() {
        return videoAds;
    }

    public String getChartName() {
        return chartName;
    }

    public String getChartImage() {
        return chartImage;
    }

    public String getChartDescription() {
        return chartDescription;
    }

    public ArrayList<ChartItem> getChartItems() {
        return chartItems;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }
}
