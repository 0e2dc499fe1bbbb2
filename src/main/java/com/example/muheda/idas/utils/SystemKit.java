package com.example.muheda.idas.utils;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application for the I-Das helpers that need a Context without being handed one
 * (PhoneUtils, CameraDataProcess). App.onCreate calls init.
 */
public class SystemKit {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }
}
