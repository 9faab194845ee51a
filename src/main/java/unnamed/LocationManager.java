/*
 * Chooses where position fixes come from and tracks whether the position has changed. A running
 * demo provider, which replays a given array of UTM positions, takes priority; otherwise the
 * primary provider (Bluetooth, internal or none) answers, and with neither an empty GpsFix or null
 * is returned. getLocation copies each fetched fix into referenceFix, and hasMoved compares that
 * with currentFix, the last fix it accepted, so hasMoved only sees new data after getLocation has
 * run. startTracking and stopTracking start and stop the sources through onShow and onHide.
 */
package unnamed;

import com.welvemex.infra.location.api.LnBluetoothLocationProvider;
import com.welvemex.infra.location.api.LnDemoLocationProvider;

public final class LocationManager {
    /**
     * Null when built without a device name; setProvider can install one later.
     */
    private ViewHandler primaryProvider;
    private LnDemoLocationProvider demoProvider;
    /**
     * Latest fix read by getLocation.
     */
    private GpsFix referenceFix;
    /**
     * Baseline that hasMoved measures against; it is replaced by referenceFix whenever a move is
     * reported.
     */
    private GpsFix currentFix;

    public LocationManager() {
        this(null);
    }

    /**
     * A null, empty or whitespace-only name leaves the primary provider unset.
     */
    private LocationManager(final String s) {
        if (s != null && !s.trim().equals("")) {
            this.primaryProvider = new LnBluetoothLocationProvider(s);
        }
        this.demoProvider = null;
        this.referenceFix = new GpsFix();
        this.currentFix = new GpsFix();
    }

    /**
     * Puts both fixes on one coordinate, so hasMoved reports no change until a newer fix moves
     * beyond the tolerance or the azimuths differ.
     */
    public final void addObserver(final UtmPosition coord) {
        this.referenceFix.coord.assign(coord);
        this.currentFix.coord.assign(coord);
    }

    public final void startDemo(final UtmPosition[] array, final int n) {
        (this.demoProvider = new LnDemoLocationProvider(array, n, 1)).onShow();
    }

    public final void stopDemo() {
        if (this.demoProvider != null) {
            this.demoProvider.onHide();
        }
    }

    /**
     * Stops the demo first, then starts the primary provider; with no primary provider, a demo
     * provider that was created earlier is restarted instead.
     */
    public final void startTracking() {
        this.stopDemo();
        if (this.primaryProvider != null) {
            this.primaryProvider.onShow();
        }
        else if (this.demoProvider != null) {
            this.demoProvider.onShow();
        }
    }

    public final boolean isDemoRunning() {
        return this.demoProvider != null && this.demoProvider.isRunning();
    }

    /**
     * Cases 1 and 3 create the Bluetooth provider by reflection only when none exists, then pass
     * o, which must be a String, to it. Case 2 always replaces the primary provider with the
     * internal one. Any other n, or any exception (missing class, failed instantiation, wrong
     * argument type), gives false.
     */
    public final boolean setProvider(final int n, final Object o) {
        try {
            Class forName = null;
            switch (n) {
                case 1:
                case 3: {
                    if (this.primaryProvider == null) {
                        forName = Class.forName("com.welvemex.infra.location.api.LnBluetoothLocationProvider");
                        this.primaryProvider = (ViewHandler)forName.newInstance();
                    }
                    this.primaryProvider.handleEvent((String)o);
                    return true;
                }
                case 2: {
                    forName = Class.forName("com.welvemex.infra.location.api.LnInternalLocationProvider");
                    this.primaryProvider = (ViewHandler)forName.newInstance();
                    return true;
                }
                default: {
                    return false;
                }
            }
        }
        catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns the fetched fix object itself after copying it into referenceFix; synchronized with
     * hasMoved so the two fixes are never read and written at the same time.
     */
    public final synchronized GpsFix getLocation() {
        final GpsFix currentLocation = this.currentLocation();
        this.referenceFix.copyFrom(currentLocation);
        return currentLocation;
    }

    private synchronized GpsFix currentLocation() {
        if (this.demoProvider != null && this.demoProvider.isRunning()) {
            return this.demoProvider.getFix();
        }
        if (this.primaryProvider != null) {
            return this.primaryProvider.getFix();
        }
        return new GpsFix();
    }

    public final SatelliteList getSatellites() {
        if (this.demoProvider != null && this.demoProvider.isRunning()) {
            return this.demoProvider.getSatellites();
        }
        if (this.primaryProvider != null) {
            return this.primaryProvider.getSatellites();
        }
        return null;
    }

    /**
     * n is a tolerance in coordinate units, applied to northing and easting separately; the
     * azimuth must match exactly. Example: current northing 100, reference 104, n 5 gives false; a
     * reference of 106 gives true and makes the reference the new baseline.
     */
    public final synchronized boolean hasMoved(final int n) {
        if (Math.abs(this.currentFix.coord.northing - this.referenceFix.coord.northing) <= n && Math.abs(this.currentFix.coord.easting - this.referenceFix.coord.easting) <= n && this.currentFix.azimuth == this.referenceFix.azimuth) {
            return false;
        }
        this.currentFix.copyFrom(this.referenceFix);
        return true;
    }

    public final void stopTracking() {
        this.stopDemo();
        if (this.primaryProvider != null) {
            this.primaryProvider.onHide();
        }
    }

    /**
     * True when there is no primary provider, so there is nothing to wait for.
     */
    public final boolean isProviderReady() {
        return this.primaryProvider == null || this.primaryProvider.isActive();
    }

    /**
     * 3 while the demo runs, -1 when there is no provider at all.
     */
    public final int getStatus() {
        if (this.demoProvider != null && this.demoProvider.isRunning()) {
            return 3;
        }
        if (this.primaryProvider != null) {
            return this.primaryProvider.getSelection();
        }
        return -1;
    }

    /**
     * A demo provider is preferred even when stopped; 1000 is the fallback when there is no
     * provider.
     */
    public final int getUpdateInterval() {
        if (this.demoProvider != null) {
            return this.demoProvider.getCount();
        }
        if (this.primaryProvider != null) {
            return this.primaryProvider.getCount();
        }
        return 1000;
    }

    public final void increaseDemoSpeed(final int b) {
        if (this.demoProvider != null) {
            this.demoProvider.increaseSpeed(b);
        }
    }

    public final void decreaseDemoSpeed(final int b) {
        if (this.demoProvider != null) {
            this.demoProvider.decreaseSpeed(b);
        }
    }

    /**
     * 0 without a demo provider; the provider's speed value is truncated to an int.
     */
    public final int getDemoSpeed() {
        if (this.demoProvider != null) {
            return (int)this.demoProvider.getSpeed(1);
        }
        return 0;
    }
}
