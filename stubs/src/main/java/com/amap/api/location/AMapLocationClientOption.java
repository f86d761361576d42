// Stands in for the AMap location SDK (not reachable from the registries): how often and how fixes are taken.
package com.amap.api.location;

public class AMapLocationClientOption {
    private long interval = 2000;

    /** Hight_Accuracy: fixes from both the GPS and the network provider. */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    /** The stand-in's only mode, Hight_Accuracy, is what it always does. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = Math.max(interval, 1000);
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
