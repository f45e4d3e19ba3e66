// Stand-in for Google Play services' LocationRequest (play-services-location) in the shrunk member
// names the game calls: b() create, p(maxWaitTime), q(fastestInterval), r(interval),
// s(numUpdates), t(priority). The values are only kept.
package com.google.android.gms.location;

public class LocationRequest {
    private long interval;
    private long fastestInterval;
    private long maxWaitTime;
    private int numUpdates;
    private int priority;

    public static LocationRequest b() {
        // Every field starts at zero, unlike Play services' create(), which sets nonzero default
        // priority and intervals.
        return new LocationRequest();
    }

    public LocationRequest p(long maxWaitTime) {
        this.maxWaitTime = maxWaitTime;
        return this;
    }

    public LocationRequest q(long fastestInterval) {
        this.fastestInterval = fastestInterval;
        return this;
    }

    public LocationRequest r(long interval) {
        this.interval = interval;
        return this;
    }

    public LocationRequest s(int numUpdates) {
        this.numUpdates = numUpdates;
        return this;
    }

    public LocationRequest t(int priority) {
        this.priority = priority;
        return this;
    }
}
