package com.md.smartcarchain.common.network.http.exception

//用来统一处理Server的Code,并且获取其中的resultMsg
class ServerException(override var message: String, var errorCode: Int) :
    RuntimeException(message)
