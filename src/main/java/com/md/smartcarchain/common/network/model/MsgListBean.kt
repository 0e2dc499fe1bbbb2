/*
 * Holds a paged MsgBean list; the ArrayList stays mutable despite val.
 */
package com.md.smartcarchain.common.network.model

import java.util.ArrayList

data class MsgListBean(
        val index: Int,
        val length: Int,
        val list: ArrayList<MsgBean>,
        val total: Int
)
