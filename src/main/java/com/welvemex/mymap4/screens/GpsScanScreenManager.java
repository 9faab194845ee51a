/*
 * Finds nearby Bluetooth devices with a JSR-82 inquiry, lists them as buttons and opens a serial
 * GPS connection to the one the user picks. setMode either reuses a device list saved under the
 * screen state or shows a progress bar. promptDownload starts the inquiry, deviceDiscovered
 * collects devices, and inquiryCompleted or the timeout in updateStatus ends it, after which
 * showDevices adds one button per device with id 500 plus a running item index. handleCommand maps
 * a pressed button back to its device, with the optional AT port taking the first slot. The flags
 * refreshNeeded and updatePending are how the other methods tell updateStatus that the screen
 * needs redrawing.
 */
package com.welvemex.mymap4.screens;

import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import unnamed.Contact;
import unnamed.DeviceVersion;
import unnamed.ItemGroup;
import unnamed.Log;
import unnamed.LocalizedStrings;
import unnamed.MainScreenManager;
import unnamed.MapController;
import unnamed.MenuItem2;
import unnamed.MenuScreen;
import unnamed.RouteValidator;
import unnamed.ScreenController;
import unnamed.TextUtils;

public class GpsScanScreenManager extends ScreenController implements DiscoveryListener {

    /**
     * RemoteDevice objects in discovery order; a button's position here is its id minus 500, minus
     * one more when the AT port button exists.
     */
    private Vector devices;
    private DiscoveryAgent discoveryAgent;
    private boolean inquiring;
    private boolean connectionMade;
    private boolean firstScan = true;
    private int unknownDeviceCounter = 1;
    private boolean refreshNeeded = false;
    private boolean updatePending = false;
    /**
     * Inquiry time limit in milliseconds: 10 * 60 * 1000 = 600000, i.e. ten minutes.
     */
    private static final int INQUIRY_TIMEOUT = 10 * 60 * 1000;
    private long inquiryStartTime;
    private static final int STRING_KEY_DEVICE_POINTER_INIT = 0;
    /**
     * Offset of the next button id; the AT port button and each listed device both advance it.
     */
    private int itemIndex = STRING_KEY_DEVICE_POINTER_INIT;
    private boolean pendingSave;
    /**
     * Cleared once a device is chosen or the screen is left, so a late showDevices stops adding
     * buttons.
     */
    private boolean listingActive = true;
    private boolean atPortOpened = false;

    public GpsScanScreenManager() {
        // 1163 is also the key isAccessible saves the device list under, which setMode later reads
        // back through the state.
        this(null, 1163);
    }

    public GpsScanScreenManager(MenuScreen screen, int screenId) {
        super(screen, screenId);
        this.onShow();
        if (screen != null) {
            this.setMode(screen, screenId);
        }

    }

    public final void setMode(MenuScreen screen, int screenId) {
        MapController controller = MainScreenManager.getInstance().app;
        LocalizedStrings strings = LocalizedStrings.getInstance();
        super.setMode(screen, screenId);
        screen.setTitleLabel(strings.get("BTSearch"));
        MainScreenManager.getInstance().app.stopGpsTracking();
        super.display = screen;
        Vector savedDevices;
        // A Vector stored under this state means a list was saved when leaving for help; it is
        // reused and the slot cleared so it is consumed only once.
        if ((savedDevices = (Vector) controller.getValue(super.state)) != null) {
            this.firstScan = false;
            this.devices = savedDevices;
            controller.setValue(super.state, (Object) null);
            this.showDevices();
        } else {
            this.refreshNeeded = false;
            // Progress bar is 18% of the content width, e.g. 240 * 18 / 100 = 43 with integer
            // division.
            screen.addProgress(screen.getContentWidth() * 18 / 100);
        }

        this.connectionMade = false;
        this.buildMenu();
    }

    public final void buildMenu() {
        LocalizedStrings strings = LocalizedStrings.getInstance();
        MenuItem2 menu;
        (menu = new MenuItem2()).addChild(new MenuItem2(strings.get("Scan"), new Integer(5)));
        menu.addChild(new MenuItem2(strings.get("THlp"), new Integer(302)));
        menu.addChild(new MenuItem2(strings.get("MMain"), new Integer(301)));
        super.display.showOrUpdateMenu(120, strings.get("BMenu"), menu);
        super.display.addSecondaryButton(300, strings.get("BBack"));
    }

    public final int handleCommand(int command, int data, int extra) {
        MapController controller = MainScreenManager.getInstance().app;
        LocalizedStrings strings = LocalizedStrings.getInstance();
        // Ids of 500 and above are device buttons; a running inquiry is cancelled before
        // connecting.
        if (command >= 500) {
            if (this.inquiring) {
                stopInquiry();
            }

            String url;
            int deviceIndex = command - 500;
            // The AT port button was added first with id 500, so devices shift by one: with it
            // present, command 502 gives index 2 - 1 = 1, the second RemoteDevice.
            if (this.atPortOpened && deviceIndex == 0) {
                url = "comm:AT5";
            } else {
                if (this.atPortOpened) {
                    deviceIndex = deviceIndex - 1;
                }

                String address = ((RemoteDevice) this.devices.elementAt(deviceIndex)).getBluetoothAddress();
                // Serial port profile URL on RFCOMM channel 1 of the chosen device.
                url = "btspp://" + address + ":1";
            }

            MainScreenManager.getInstance().app.sendQuery(url, true);
            this.connectionMade = true;
            // State 122 turns on map following and returns at once; any state other than 121 also
            // returns at once; only 121 waits for a GPS fix.
            if (super.state == 122) {
                controller.mapView.setFollowing(true);
                this.listingActive = false;
                return 10;
            }

            if (super.state != 121) {
                this.listingActive = false;
                return 10;
            }

            super.display.addMessage(strings.get("PlsWait"), (byte) 5, (MenuItem2) null, (MenuItem2) null);
            this.updatePending = true;

            // Waits at most four rounds of 10 s, about 40 s in all, leaving early once
            // getGpsStatus is no longer -1.
            for (int attempt = 0; attempt < 4; ++attempt) {
                try {
                    Thread.sleep(10000L);
                } catch (InterruptedException e) {
                }

                if (controller.getGpsStatus() != -1) {
                    break;
                }
            }

            // Still no status after waiting: leaves without starting navigation.
            if (controller.getGpsStatus() == -1) {
                this.listingActive = false;
                return 10;
            }

            // The position check runs against an offline request whose parameters are a contact of
            // type GPSPos.
            Contact position;
            (position = new Contact()).setType("GPSPos");
            controller.online = false;
            controller.lastParams = position;
            // If the check fails, control falls through to the switch, where an id of 500 or more
            // reaches the superclass handler.
            if (RouteValidator.checkGpsPosition(super.display, strings.get("GPSPos"), false, true)) {
                return this.startNavigation(true);
            }
        }

        switch (command) {
            case 5:
                // Rescan: firstScan makes promptDownload start a new inquiry when the current
                // state is shown again.
                this.firstScan = true;
                return super.state;
            case 6:
                stopInquiry();
                return 0;
            case 302:
                // Marks the list for saving so isAccessible stores it on leaving and setMode
                // restores it on return from help.
                this.pendingSave = true;
                return super.handleCommand(command, data, extra);
            default:
                return super.handleCommand(command, data, extra);
        }
    }

    private void stopInquiry() {
        // inquiring is not reset here; inquiryCompleted clears it when the stack reports the
        // cancel.
        if (this.inquiring && this.discoveryAgent != null) {
            this.discoveryAgent.cancelInquiry(this);
        }
    }

    private String startInquiry() {
        // A new Vector drops earlier results before any deviceDiscovered callback arrives.
        this.devices = new Vector();
        this.inquiring = true;
        this.discoveryAgent = null;

        // Polls in 100 ms steps until the GPS provider is ready, blocking the calling thread until
        // then.
        while (!MainScreenManager.getInstance().app.isGpsProviderReady()) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
        }

        // The AT port is probed only when the brand is "se" and enabler GPS is supported.
        if (DeviceVersion.getDeviceBrand().equalsIgnoreCase("se") && DeviceVersion.isEnablerGpsSupported()) {
            probeAtPort();
        }

        String error;

        LocalDevice localDevice;
        try {
            // With no friendly name, null is returned without starting an inquiry.
            if ((localDevice = LocalDevice.getLocalDevice()).getFriendlyName() == null) {
                return null;
            }
        } catch (BluetoothStateException e) {
            error = (new StringBuffer()).append("BluetoothStateException \n").append(e.getMessage()).toString();
            return error;
        }

        // Failures to become discoverable are ignored; the inquiry still starts.
        try {
            localDevice.setDiscoverable(DiscoveryAgent.GIAC);
        } catch (BluetoothStateException e) {
        } catch (IllegalArgumentException e) {
        }

        this.discoveryAgent = localDevice.getDiscoveryAgent();

        try {
            // Start time is stored before startInquiry so updateStatus can measure the limit.
            this.inquiryStartTime = System.currentTimeMillis();
            this.discoveryAgent.startInquiry(DiscoveryAgent.GIAC, this);
            error = null;
            return error;
        } catch (Exception e) {
            // On any failure the inquiry is cancelled and the message is returned as the error
            // text.
            this.discoveryAgent.cancelInquiry(this);
            error = (new StringBuffer()).append("BluetoothStateException \n").append(e.getMessage()).toString();
            return error;
        }
    }

    private void probeAtPort() {
        try {
            StreamConnection connection;
            // Opening and closing comm:AT5 only tests that the port exists; on success an
            // "HGE-100" button takes the current item index ahead of any device.
            if ((connection = (StreamConnection) Connector.open("comm:AT5", Connector.READ_WRITE)) != null) {
                connection.close();
                this.atPortOpened = true;
                super.display.removeMenuItem(1999);
                super.display.addButton(500 + this.itemIndex, "top-full", "HGE-100");
                ++this.itemIndex;
                this.refreshNeeded = true;
            }
        } catch (Exception e) {
        }

    }

    public final int handleAlert(ItemGroup alert) {
        // Kind 30 is the alert updateStatus posts on timeout; it maps to -20000 instead of going
        // to the superclass.
        return alert.kind == 30 ? -20000 : super.handleAlert(alert);
    }

    public String toString() {
        return "GPSScanManagerScreenManager";
    }

    public void deviceDiscovered(RemoteDevice btDevice, DeviceClass cod) {
        // Called once per device the stack reports; no duplicate check is made.
        this.devices.addElement(btDevice);
    }

    public void inquiryCompleted(int discType) {
        super.display.removeMenuItem(1999);
        this.inquiring = false;
        this.discoveryAgent = null;
        // If another screen is now current, only the progress bar is hidden; otherwise the list is
        // shown and a redraw flagged.
        if (super.state != MainScreenManager.getInstance().currentScreenId) {
            super.display.hideProgress();
        } else {
            this.showDevices();
            this.updatePending = true;
        }
    }

    public void serviceSearchCompleted(int transID, int respCode) {
    }

    public void servicesDiscovered(int transID, ServiceRecord[] servRecord) {
    }

    public final boolean updateStatus() {
        boolean changed = super.updateStatus();
        // Checked on every status update while an inquiry runs.
        if (this.inquiring && System.currentTimeMillis() - this.inquiryStartTime >= INQUIRY_TIMEOUT) {
            this.inquiryStartTime = 0L;
            this.refreshNeeded = true;
            changed = true;

            try {
                super.display.removeMenuItem(1999);
                this.discoveryAgent.cancelInquiry(this);
            } catch (Throwable e) {
                Log.logAt((byte) 2, this, e.getMessage());

                try {
                    // If cancelling throws, completion is simulated so inquiring is cleared and
                    // the list still appears.
                    this.inquiryCompleted(5);
                } catch (Throwable ignored) {
                }
            }

            MainScreenManager.getInstance().handleEvent(new ItemGroup(30, null, null));
        }

        // Both flags are one-shot: reported as a change once, then cleared.
        if (this.refreshNeeded || this.updatePending) {
            changed = true;
            this.refreshNeeded = false;
            this.updatePending = false;
        }

        return changed;
    }

    public final boolean isAccessible(MapController controller) {
        // The list is saved only when help was requested and at least one device was found.
        if (this.devices.size() != 0 && this.pendingSave) {
            controller.setValue(1163, this.devices);
            this.pendingSave = false;
        }

        this.listingActive = false;
        this.stopInquiry();
        // Without a chosen device, the settings' category list query is sent instead.
        if (!this.connectionMade) {
            controller.sendQuery(controller.settings.categoryList, false);
        }

        this.discoveryAgent = null;
        MainScreenManager.getInstance().requestGc();
        return true;
    }

    public final void onShow() {
        super.targetName = (new StringBuffer()).append(LocalizedStrings.getInstance().get("BTSearch")).append("-").append(LocalizedStrings.getInstance().get("THlp")).toString();
        super.targetId = 51;
    }

    private void showDevices() {
        String name;
        // The "no devices" label appears only when no AT port button exists either.
        if (this.devices.size() == 0 && !this.atPortOpened && this.listingActive) {
            super.display.addLabel(-1, "label_wrapped", LocalizedStrings.getInstance().get("ENoDev"));
        }

        for (int i = 0; i < this.devices.size() && this.listingActive; ++i) {
            try {
                RemoteDevice device;
                // getFriendlyName(false) asks for the name without forcing a remote query; blank
                // or failing names become "UnknownDev" plus a counter that is never reset.
                if (TextUtils.isBlank(name = (device = (RemoteDevice) this.devices.elementAt(i)).getFriendlyName(false))) {
                    name = (new StringBuffer()).append(LocalizedStrings.getInstance().get("UnknownDev")).append(" ").append(this.unknownDeviceCounter).toString();
                    ++this.unknownDeviceCounter;
                }
            } catch (Throwable e) {
                name = (new StringBuffer()).append(LocalizedStrings.getInstance().get("UnknownDev")).append(" ").append(this.unknownDeviceCounter).toString();
                ++this.unknownDeviceCounter;
            }

            if (this.listingActive) {
                super.display.addButton(500 + this.itemIndex, "top-full", name);
            }

            // The index advances even when no button is added, keeping ids aligned with positions
            // in devices.
            ++this.itemIndex;
            this.refreshNeeded = true;
        }

        super.display.hideProgress();
    }

    public final void promptDownload() {
        // Starts an inquiry only on a first scan or after the Scan command, showing a wait message
        // with a Back button (300).
        if (this.firstScan) {
            super.display.addMessage(LocalizedStrings.getInstance().get("PlsWait"), (byte) 5, new MenuItem2(LocalizedStrings.getInstance().get("BBack"), new Integer(300)), (MenuItem2) null);
            this.startInquiry();
        }

    }
}
