/*
 * Holds one identity and driver licence record; every property is mutable and nullable, so callers
 * must handle null for any of them, including authStatus.
 */
package com.md.smartcarchain.common.network.model

data class IdCardInfoBean(
    var authStatus: Int?,
    var authStatusText: String?,
    var driverLicenceCopyPic: String?,
    var driverLicenceCopyUrl: String?,
    var driverLicencePic: String?,
    var driverLicenceUrl: String?,
    var idcardBackPic: String?,
    var idcardBackUrl: String?,
    var idcardFrontPic: String?,
    var idcardFrontUrl: String?,
    var idcardNo: String?,
    var realName: String?
)
