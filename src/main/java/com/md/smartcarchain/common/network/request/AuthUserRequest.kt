/*
 * Carries a user's identity details; only userId is non-null, and the rest may stay null.
 */
package com.md.smartcarchain.common.network.request

data class AuthUserRequest(var userId: Long, var realName: String?, var idcardNo: String?, var idcardFrontPic: String?,
		var idcardBackPic: String?, var driverLicencePic: String?, var driverLicenceCopyPic: String?)
