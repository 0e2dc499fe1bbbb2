package com.md.smartcarchain.common.constant

import com.md.smartcarchain.App

object Constant {
    /**
     * The app's SharedPreferences file (App.sp, SharedPreferencesUtils); the I-Das screens read
     * the rescue numbers from it under this name too.
     */
    const val FILE_NAME = "com.md.smartcarchain"

    /**
     * RxBus tag: a car authentication was approved (push message).
     */
    const val CAR_AUTH_SUCCESS_PUSH = 270

    /**
     * Folder and name of the downloaded update apk.
     */
    val APK_PATH: String
        get() = (App.context.getExternalFilesDir(null) ?: App.context.filesDir).absolutePath
    const val APK_NAME = "smartcarchain.apk"
}
