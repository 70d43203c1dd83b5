// Stand-in for the maker's shared SDK (not served); see README.md.
package com.lansaren.common.ad.model;

public class AdConfig {

    private String adPlaceConfigStr;
    private String adKeyConfigStr;
    private String adGroupConfigStr;
    private String admobClientId;
    private String appName;
    private boolean reportEvent;

    public void setAdPlaceConfigStr(String adPlaceConfigStr) {
        this.adPlaceConfigStr = adPlaceConfigStr;
    }

    public void setAdKeyConfigStr(String adKeyConfigStr) {
        this.adKeyConfigStr = adKeyConfigStr;
    }

    public void setAdGroupConfigStr(String adGroupConfigStr) {
        this.adGroupConfigStr = adGroupConfigStr;
    }

    public void setAdmobClientId(String admobClientId) {
        this.admobClientId = admobClientId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setReportEvent(boolean reportEvent) {
        this.reportEvent = reportEvent;
    }
}
