package com.md.smartcarchain.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of the tab and page fragments. Its host is always a BaseActivity: activity (and
 * activity_2) hold it from onAttach on, sp is the host's preferences file. The layout of
 * getLayoutView() is inflated, then initView() and initData() run once the view exists, so the
 * Kotlin synthetics can be used in both. Permission results go to EasyPermissions and come back
 * through onPermissionsGranted/Denied.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    protected BaseActivity activity;
    protected BaseActivity activity_2;
    protected SharedPreferences sp;

    protected abstract Integer getLayoutView();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
        activity_2 = activity;
        sp = activity.getSp();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Integer layoutId = getLayoutView();
        return layoutId == null ? null : inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
    }

    public void startActivity(Class<?> cls) {
        activity.startActivity(cls);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        activity.startActivity(cls, bundle);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    /** The host's BaseActivity.deniedDialog: a permission denied for good sends the user to the app's settings. */
    public void deniedDialog(List<String> perms, String details) {
        activity.deniedDialog(perms, details);
    }
}
