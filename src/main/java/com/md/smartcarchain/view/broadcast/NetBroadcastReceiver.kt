package com.md.smartcarchain.view.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

import com.md.smartcarchain.common.utils.other.NetUtils

/**
 * Tells the screen that registered it the network state on every connectivity change
 * (NetUtils.getNetWorkState: -1 none, 0 and 1 connected).
 */
class NetBroadcastReceiver(private val evevt: NetEvevt) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
            evevt.onNetChange(NetUtils.getNetWorkState(context))
        }
    }

    fun remove(context: Context) {
        context.unregisterReceiver(this)
    }

    interface NetEvevt {
        fun onNetChange(netMobile: Int)
    }
}
