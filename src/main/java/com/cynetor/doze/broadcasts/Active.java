/*
 * Broadcast receiver that, on any intent, advances the device-idle state machine by one step
 * through a shell command.
 */
package com.cynetor.doze.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cynetor.doze.utils.ShellCommands;

public class Active extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ShellCommands.run("dumpsys deviceidle step");
    }

}
