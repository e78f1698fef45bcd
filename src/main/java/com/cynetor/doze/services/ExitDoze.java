/*
 * Undoes what ForceDoze.applyForceDoze changed, either from an enqueued job or through a direct
 * call to the static restoreSettings. State is shared through the app preferences: ForceDoze
 * records "wifi_was_on", "bluetooth_was_on", "location_status" and "mobile_data_was_on" before
 * switching each one off. This code reads each record, clears it, and then turns the radio back on
 * only if it is still off. With root it also runs the exit-doze shell command, and with sensor
 * disabling on it re-enables sensors and re-applies the brightness and rotation settings.
 */
package com.cynetor.doze.services;

import a.DozeConditions;
import a.DozeConstants;
import a.RootShell;
import a.DeviceController;
import a.AppContext;
import a.BaseIntentService;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

public class ExitDoze extends BaseIntentService {

    /**
     * Unique job Id for this service.
     */
    private static final int JOB_ID = 1000123;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent intent) {
        BaseIntentService.enqueueWork(context, ExitDoze.class, JOB_ID, intent);
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void onHandleIntent(Intent intent) {
        restoreSettings();
    }

    public static void restoreSettings() {

        // RE-ENABLE SENSORS
        if (DozeConditions.disableSensors()) {
            RootShell.sh("dumpsys sensorservice enable").exec();
        }

        // CHECK AND RESTORE WIFI
        if (DozeConditions.disableWifi()) {
            if (AppContext.prefs().getBoolean("wifi_was_on", false)) {
                // The flag is cleared before Wi-Fi is turned on, so a repeated call finds it false
                // and leaves the radio alone, even if the user switched it off in the meantime.
                AppContext.prefs().edit().putBoolean("wifi_was_on", false).apply();
                if (!DeviceController.instance.isWifiEnabled(AppContext.context)) {
                    DeviceController.instance.enableWifi(AppContext.context);
                }
            }
        }

        // CHECK AND RESTORE BLUETOOTH
        if (AppContext.prefs().getBoolean("disable_bluetooth", false)) {
            if (AppContext.prefs().getBoolean("bluetooth_was_on", false)) {
                AppContext.prefs().edit().putBoolean("bluetooth_was_on", false).apply();
                if (!DeviceController.instance.isBluetoothEnabled()) {
                    DeviceController.instance.enableBluetooth();
                }
            }
        }

        // CHECK AND RESTORE LOCATION
        if (AppContext.prefs().getBoolean("disable_location", false)) {
            if (DeviceController.instance.canWriteSecureSettings(AppContext.context)) {
                String locationProviders = AppContext.prefs().getString("location_status", null);
                if (locationProviders != null) {
                    // Removing the saved list first means the location restore runs at most once
                    // per saved list; a null value means ForceDoze recorded nothing.
                    AppContext.prefs().edit().remove("location_status").apply();
                    // Each provider found in the saved string is re-added with its own "+" write,
                    // so a saved value such as "gps,network" gives two writes, "+gps" and then
                    // "+network".
                    if (locationProviders.contains("gps")) // GPS
                        android.provider.Settings.Secure.putString(AppContext.contentResolver, "location_providers_allowed", "+gps");
                    if (locationProviders.contains("network")) // Network
                        android.provider.Settings.Secure.putString(AppContext.contentResolver, "location_providers_allowed", "+network");
                    DeviceController.instance.notifyEvent("enable_location");
                }
            }
        }

        // EXIT DOZE WITH ROOT
        if (RootShell.isRootAvailable()) {
            // Mobile data is restored only inside the root branch, which matches ForceDoze, since
            // it sets "mobile_data_was_on" only when root is available.
            RootShell.su(DozeConstants.exitDozeCommand).exec();

            // CHECK AND RESTORE MOBILE DATA
            if (DozeConditions.disableMobileData() &&
                    AppContext.prefs().getBoolean("mobile_data_was_on", false)) {
                AppContext.prefs().edit().putBoolean("mobile_data_was_on", false).apply();
                if (!DeviceController.instance.isMobileDataEnabled()) {
                    DeviceController.instance.enableMobileData();
                }
            }
        }

        // RESTORE BRIGHTNESS
        if (DozeConditions.disableSensors()) {

            int maxBrightness = DeviceController.instance.getMaxBrightness();
            int minBrightness = DeviceController.instance.getMinBrightness();
            // The midpoint is half the brightness range minus 15. With max 255 and min 0 it is 127
            // - 15 = 112, and adjPoint below becomes 0.1 + 1/112, about 0.109. The division is
            // done in float, so a midpoint of zero gives an infinite factor rather than an
            // exception.
            int midBrightness = ((maxBrightness - minBrightness) >> 1) - 15;

            boolean autoBrightness = DeviceController.instance.isAutoBrightness();

            float adjPoint = 0.1f + 1f / (float) midBrightness;

            int manualScreenBrightness = DeviceController.instance.getBrightness();
            float manualAdj = DeviceController.instance.getAutoBrightnessAdj();

            AppContext.log(new Object[]{"Max brightness: " + maxBrightness});
            AppContext.log(new Object[]{"Min brightness: " + minBrightness});
            AppContext.log(new Object[]{"Mid brightness: " + midBrightness});
            AppContext.log(new Object[]{"Adj point: " + adjPoint});
            AppContext.log(new Object[]{"Adj: " + manualAdj});
            AppContext.log(new Object[]{"Current brightness: " + manualScreenBrightness});

            // Toggle the brightness mode so the system applies it again
            if (DeviceController.instance.canWriteSecureSettings(AppContext.context) &&
                    android.provider.Settings.System.canWrite(AppContext.context)) {
                android.provider.Settings.System.putInt(
                        AppContext.contentResolver, "screen_brightness_mode", autoBrightness ? 0 : 1);
                android.provider.Settings.System.putInt(
                        AppContext.contentResolver, "screen_brightness_mode", autoBrightness ? 1 : 0);
            }
            if (autoBrightness) {
                // With auto brightness on, a positive adjustment is divided by 255, multiplied by
                // max and capped at max. Otherwise the result is (adj + 1) times mid, minus min,
                // and at least min. For max 255, min 0 and mid 112, an adj of 0.5 gives (int) 0.5
                // = 0, and an adj of -0.5 gives 0.5 * 112 = 56.
                int systemBrightness = manualAdj > 0 ? Math.min(
                        (int) ((manualAdj / 255f) * maxBrightness), maxBrightness)
                        : Math.abs(Math.max(
                        (int) ((manualAdj+1f) * (float) midBrightness - (float) minBrightness), minBrightness));
                if (DeviceController.instance.canWriteSecureSettings(AppContext.context)) {
                    if (android.provider.Settings.System.canWrite(AppContext.context)) {
                        android.provider.Settings.System.putInt(
                                AppContext.contentResolver, "screen_brightness", systemBrightness);
                    }
                    AppContext.log(new Object[]{"Brightness: " +
                            DeviceController.instance.getBrightness()});
                }
            } else {
                // With manual brightness, the current level times adjPoint, minus 1, becomes the
                // auto adjustment. It is capped at 1 at or above the midpoint and held at -1 or
                // more below it. With the numbers above, level 200 gives about 20.8, which is
                // capped to 1, and level 5 gives about -0.46.
                float systemAdj = manualScreenBrightness >= midBrightness ?
                        Math.min((manualScreenBrightness * adjPoint) - 1f, 1f) :
                        Math.max((manualScreenBrightness * adjPoint) - 1f, -1f);
                if (DeviceController.instance.canWriteSecureSettings(AppContext.context)) {
                    if (android.provider.Settings.System.canWrite(AppContext.context)) {
                        // A failed write of the adjustment is swallowed, so the rotation step
                        // below still runs.
                        try {
                            android.provider.Settings.System.putFloat(
                                    AppContext.contentResolver, "screen_auto_brightness_adj", systemAdj);
                        } catch (Exception ignored) {
                        }
                    }
                    AppContext.log(new Object[]{"Adj: " + DeviceController.instance.getAutoBrightnessAdj()});
                }
            }
            // The current rotation mode is read before the toggle, so the second write puts it
            // back to the same value.
            int userRotation = DeviceController.instance.isAutoRotation() ? 1 : 0;

            // Toggle the rotation setting so the system applies it again
            if (DeviceController.instance.canWriteSecureSettings(AppContext.context)) {
                if (android.provider.Settings.System.canWrite(AppContext.context)) {
                    try {
                        android.provider.Settings.System.putInt(
                                AppContext.contentResolver, "accelerometer_rotation", userRotation == 1 ? 0 : 1);
                        android.provider.Settings.System.putInt(
                                AppContext.contentResolver, "accelerometer_rotation", userRotation == 1 ? 1 : 0);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }
}
