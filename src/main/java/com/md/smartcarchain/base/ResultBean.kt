package com.md.smartcarchain.base

/**
 * Envelope of every server answer: retcode 0 is success, any other code carries retmsg as the
 * error text (MyGsonResponseBodyConverter turns it into a ServerException); data is the payload.
 */
class ResultBean<T>(
        var retcode: Int,
        var retmsg: String?,
        var data: T?
)
