/*
 * Shows the location-permission prompt, with an action that opens the app's settings screen. Each
 * call first dismisses the dialog left by the previous call, if it can still be reached. It then
 * builds a new GeneralDlg, records it in the shared weak reference, and shows it on the given
 * activity. The two overloads differ only in whether the "not now" button also runs a listener
 * passed in by the caller.
 */
package com.md.smartcarchain.view.ui.dialog;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.example.muheda.idas.GeneralDlg;
import com.md.smartcarchain.common.utils.permissionUtil;

import java.lang.ref.WeakReference;

/**
 * 描述：显示提示框
 */
public class DialogUIUtil
{
    /**
     * Held weakly so this static field does not keep an old dialog alive; get() returns null once
     * it has been collected.
     */
    private static WeakReference<GeneralDlg> general;
    /**
     * 显示没有位置权限
     * @param context
     */
    public static void showNoLocationDialog(final FragmentActivity context)
    {
        // Null before the first call or after the dialog is collected; in either case there is
        // nothing to dismiss.
        GeneralDlg old = general == null ? null : general.get();
        if (old != null){
            old.dismiss();
        }
        GeneralDlg dlg=new GeneralDlg.Builder().showTitle().setTitle("请开启位置权限").setTitleCenter()
                .setMessage("请在设置中开启位置信息权限以便提供功能准确的位置服务")
                .setNegativeButton("暂不")
                .setPositiveButton("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any exception from opening the settings screen is printed and swallowed,
                        // so it never escapes the click handler.
                        try {
                            permissionUtil.GoToSetting(context);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }).create();
        // Recorded so the next call can dismiss this dialog before showing its own.
        general=new WeakReference<GeneralDlg>(dlg);
        dlg.showDialog(context);
    }

    /**
     * 显示没有位置权限
     * @param context
     */
    public static void showNoLocationDialog(final FragmentActivity context, final View.OnClickListener listener)
    {
        GeneralDlg old = general == null ? null : general.get();
        if (old != null){
            old.dismiss();
        }
        GeneralDlg dlg=new GeneralDlg.Builder().showTitle().setTitle("请开启位置权限").setTitleCenter()
                .setMessage("请在设置中开启位置信息权限以便提供功能准确的位置服务")
                .setNegativeButton("暂不", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The caller's listener receives the tapped button's view.
                        listener.onClick(v);
                    }
                })
                .setPositiveButton("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            permissionUtil.GoToSetting(context);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }).create();
        general=new WeakReference<GeneralDlg>(dlg);
        dlg.showDialog(context);
    }
}
