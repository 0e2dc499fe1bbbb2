package com.md.smartcarchain.common.utils.other

import android.content.Context
import com.md.smartcarchain.common.constant.Constant

/**
 * Values of the app's preferences file Constant.FILE_NAME; the type of the value (or of the
 * default) picks how it is stored and read.
 */
object SharedPreferencesUtils {

    fun put(context: Context, key: String, value: Any) {
        val editor = context.getSharedPreferences(Constant.FILE_NAME, Context.MODE_PRIVATE).edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    operator fun get(context: Context, key: String, defaultObject: Any): Any {
        val sp = context.getSharedPreferences(Constant.FILE_NAME, Context.MODE_PRIVATE)
        return when (defaultObject) {
            is Boolean -> sp.getBoolean(key, defaultObject)
            is Int -> sp.getInt(key, defaultObject)
            is Long -> sp.getLong(key, defaultObject)
            is Float -> sp.getFloat(key, defaultObject)
            else -> sp.getString(key, defaultObject.toString()) ?: defaultObject.toString()
        }
    }
}
