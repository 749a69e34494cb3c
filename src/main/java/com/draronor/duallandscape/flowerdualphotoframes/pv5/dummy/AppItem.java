/*
 * Plain holder for one entry in the app list: icon address, display name, link to open and a row
 * type.
 */
package com.draronor.duallandscape.flowerdualphotoframes.pv5.dummy;

public class AppItem {
    private String imageUrl;
    private String appName;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    private String link;
    /**
     * Read by AppListAdapter as the view type: 1 draws an app row, 2 an ad row.
     */
    private int type;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

}
