/*
 * Holds one record of sixteen mutable fields with data-class equality; every String field is
 * nullable, while the Long id and the three Int fields cannot be null.
 */
package com.md.smartcarchain.common.network.model

data class SignUp(
        var activityAddress: String?, var activityCoverUrl: String?, var activityId: Long, var activityName: String?,
        var activityStatus: Int, var activityStatusText: String?, var activityUrl: String?, var approveStatus: Int,
        var approveStatusText: String?, var contactMobile: String?, var contactUser: String?, var priceText: String?,
        var remark: String?, var serviceMobile: String?, var startDateText: String?, var userNum: Int
)
