/*
 * Pushes the device into doze while the screen is off and the device is not already idle, either
 * from an enqueued job or through the static applyForceDoze. It returns early when set to skip
 * while charging. It then waits out calls and downloads, and stops if the audio option is on and
 * audio is playing. Before forcing idle it switches off Wi-Fi, Bluetooth, location and mobile data
 * as configured, saving each prior state in preferences for ExitDoze.restoreSettings to read back.
 * With root it runs the force-doze shell command; without root it writes idle constants to global
 * settings when secure-settings access is granted.
 */
package com.cynetor.doze.services;

import a.DozeConditions;
import a.DozeConstants;
import a.RootShell;
import a.DeviceController;
import a.AppContext;
import a.BaseIntentService;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class ForceDoze extends BaseIntentService {

    /**
     * Unique job Id for this service.
     */
    private static final int JOB_ID = 1000;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent intent) {
        BaseIntentService.enqueueWork(context, ForceDoze.class, JOB_ID, intent);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        applyForceDoze();
    }

    public static void applyForceDoze() {

        if (DeviceController.instance.isScreenOff()) {
            AppContext.log(new Object[]{"Display is off"});

            // Doesn't enter force doze if charging
            if (DozeConditions.skipWhileCharging() && DeviceController.instance.isCharging()) {
                AppContext.log(new Object[]{"Device is charging"});
                return;
            }

            // Blocks this worker, polling once a second, for as long as a call or download lasts.
            // There is no upper bound; an interrupt ends the wait and the worker.
            while (DeviceController.instance.isInPhoneCall(AppContext.context) ||
                    DeviceController.instance.isDownloading()) {
                AppContext.log(new Object[]{"Device in a phone call or downloading something"});
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }

            // Doesn't enter force doze if audio is active
            if (AppContext.prefs().getBoolean("audio_doze", false) &&
                    DeviceController.instance.isAudioPlaying()) {
                AppContext.log(new Object[]{"Audio is playing"});
                DeviceController.instance.notifyEvent("audio_playing");
                return;
            }

            // The screen is checked again because the wait above has no limit and the screen may
            // have come on meanwhile; a device that already reports IDLE is left as it is.
            if (DeviceController.instance.isScreenOff() &&
                    !DeviceController.instance.getIdleState().equals("IDLE")) {
                AppContext.log(new Object[]{"Device isn't dozing, apply force doze"});

                // Disable Wi-Fi
                if (DozeConditions.disableWifi()) {
                    if (DeviceController.instance.isWifiEnabled(AppContext.context)) {
                        // The flag is written only when the radio was actually on, so ExitDoze
                        // restores only radios that this step turned off.
                        AppContext.prefs().edit().putBoolean("wifi_was_on", true).apply();
                        DeviceController.instance.disableWifi(AppContext.context);
                    }
                }

                // Disable bluetooth
                if (AppContext.prefs().getBoolean("disable_bluetooth", false)) {
                    if (DeviceController.instance.isBluetoothEnabled()) {
                        AppContext.prefs().edit().putBoolean("bluetooth_was_on", true).apply();
                        DeviceController.instance.disableBluetooth();
                    }
                }

                // Disable location
                if (AppContext.prefs().getBoolean("disable_location", false)) {
                    if (DeviceController.instance.canWriteSecureSettings(AppContext.context)) {
                        String locationProviders = android.provider.Settings.Secure.getString(
                                AppContext.contentResolver, "location_providers_allowed");
                        // An empty provider list or the literal text "null" means there is nothing
                        // to turn off, so no state is saved and ExitDoze later finds no
                        // "location_status" to restore.
                        if (!TextUtils.isEmpty(locationProviders)) {
                            if (!locationProviders.equals("null")) {
                                AppContext.prefs().edit().putString("location_status", locationProviders).apply();
                                // Each provider that is present gets its own "-" write; the full
                                // original string is saved above so that ExitDoze can add back the
                                // same providers.
                                if (locationProviders.contains("gps")) // GPS
                                    android.provider.Settings.Secure.putString(AppContext.contentResolver, "location_providers_allowed", "-gps");
                                if (locationProviders.contains("network")) // Network
                                    android.provider.Settings.Secure.putString(AppContext.contentResolver, "location_providers_allowed", "-network");
                                DeviceController.instance.notifyEvent("disable_location");
                            }
                        }
                    }
                }

                if (DozeConditions.disableSensors()) {
                    RootShell.sh(DozeConstants.disableSensorsCommand()).exec();
                }

                if (RootShell.isRootAvailable()) {
                    AppContext.log(new Object[]{"Applying root doze mode"});
                    // The command string starts as the force-doze command, and nothing else is
                    // appended to it before it runs below.
                    StringBuilder cmdMark = new StringBuilder().append(DozeConstants.forceDozeCommand);

                    // Disable mobile data
                    if (DozeConditions.disableMobileData() &&
                            DeviceController.instance.isMobileDataEnabled() &&
                            !DeviceController.instance.isMobileDataBusy()) {
                        // This runs only when mobile data is on and not busy, so a busy connection
                        // stays up and leaves no flag for ExitDoze.
                        AppContext.prefs().edit().putBoolean("mobile_data_was_on", true).apply();
                        DeviceController.instance.disableMobileData();
                    }
                    RootShell.su(cmdMark.toString()).exec();
                } else {
                    if (DeviceController.instance.canWriteSecureSettings(AppContext.context)) {
                        AppContext.log(new Object[]{"Applying non-root doze mode"});
                        // Without root, doze is steered by replacing the device_idle_constants
                        // global setting, which needs the secure-settings access checked above.
                        android.provider.Settings.Global.putString(
                                AppContext.contentResolver, "device_idle_constants", DozeConstants.deviceIdleConstants());
                    }
                }
            }
        }
    }
}
