package com.example.muheda.idas.utils;

import android.content.Context;

/**
 * Opens the I-Das settings store (SPUtil) when the app starts; App.onCreate calls init.
 */
public class BaseInit {
    public static void init(Context context) {
        SPUtil.init(context.getApplicationContext());
    }
}
