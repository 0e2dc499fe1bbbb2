package com.md.smartcarchain.common.constant

/**
 * Hosts and partner credentials of the backend, and the client data sent with every request.
 * ApplicationHelper.initBaseData copies them from AppConfig.Api.key at start.
 */
object ApiConstant {
    var HOST: String = ""
    var HOST_H5: String = ""
    var PARTNER_ID: String = ""
    var PARTNER_KEY: String = ""
    var CLIENT_TOKEN: String = ""
    var MOBILE_MODEL: String = ""
    var MOBILE_SYSTEM: String = ""
    var APP_VERSION: String = ""

    object AppConfig {
        /**
         * The backend this build talks to. The address is a setting: the system properties
         * backend.host and backend.hostH5, read each time, default to a server on this machine.
         */
        enum class Api {
            key;

            val host: String
                get() = System.getProperty("backend.host", "http://127.0.0.1:8090/")
            val hostH5: String
                get() = System.getProperty("backend.hostH5", host + "h5")
            val partnerId: String
                get() = "smartcarchain-app"
            val partnerKey: String
                get() = "local-partner-key"
        }
    }
}
