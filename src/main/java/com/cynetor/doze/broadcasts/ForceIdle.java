/*
 * Broadcast receiver that, on any intent, pushes the device straight into idle through a shell
 * command.
 */
package com.cynetor.doze.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cynetor.doze.utils.ShellCommands;

public class ForceIdle extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ShellCommands.run("dumpsys deviceidle force-idle");
    }

}
