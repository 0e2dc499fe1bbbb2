/*
 * Stand-in for MobSDK (com.mob.sdk:MobSDK), which no registry serves: the init the app calls.
 * There is no Mob server; ShareSDK and SMSSDK stand-ins need nothing from it.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context) {
    }
}
