package com.md.smartcarchain.common.network.request

/****************************
 *  @Package: com.md.smartcarchain.common.network.request
 *  @Description: 密码重置提交参数
 ****************************/

data class SeetSafeRequest(
    var mobile:String,
    var smsCode:String,
    var loginUserId:Long,
    var storeId:Long,
    var confirmInputMd5Pwd:String,
    var inputMd5Pwd:String,
)
