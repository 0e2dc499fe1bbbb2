/*
 * Holds the string keys under which user details, host addresses, push switches and search history
 * are cached, plus process-wide mutable session fields that any code can read or overwrite through
 * this singleton object.
 */
package com.md.smartcarchain.common.constant

object UserConstant {
    /**
     * 用戶信息ID
     */
    const val CACHE_USER_ID = "user_id"
    /**
     * 用戶信息Token
     */
    const val CACHE_TOKEN = "token"
    /**
     * 用戶信息用戶名
     */
    const val CACHE_USER_NAME = "username"
    /**
     * 用戶信息头像
     */
    const val CACHE_AVATAR = "avatar"
    /**
     * 用戶信息 是否首次
     */
    const val CACHE_IS_FIRST = "is_first"
    /**
     * 用戶信息 注册状态
     */
    const val CACHE_REGISTER_STATE = "register_state"
    /**
     * 存储主机地址
     */
    const val CACHE_HOST = "cache_host"
    /**
     * 存储H5地址
     */
    const val CACHE_HOST_H5 = "cache_host_h5"
    /**
     * 存储语音推送开关
     */
    const val CACHE_PUSH_VOICE_SWITCH = "cache_push_voice_switch"
    /**
     * 存储震动推送开关
     */
    const val CACHE_PUSH_VIBRATE_SWITCH = "cache_push_vibrate_switch"
    /**
     * 存储历史搜索关键词
     */
    const val CACHE_HISTORY_SEARCH = "cache_history_search"

    var mobile: String?=null
    var TOKEN: String = ""
    /**
     * Starts at -1, with TOKEN, USER_NAME and AVATAR_URL as empty strings, until assigned
     * elsewhere; the nullable fields below start as null, so readers must handle the unset case.
     */
    var USER_ID: Long = -1
    var USER_NAME: String = ""
    var AVATAR_URL: String = ""
    var IS_FIRST: Boolean = true//默认是第一次进入
    var REGISTER_STATE: Int = 0
    var ORDER_ID: Long? = null
    var STORE_ID: String? = null
    var PAY_STORE_ID: String? = null
    var lng: String? = null
    var lat: String? = null
}
