// Stands in for the Vungle SDK's LogEntry (the ad placement and creative a metric belongs to).
package com.vungle.ads.internal.util;

public class LogEntry {
    public String placementRefId;
    public String creativeId;
    public String eventId;
}
