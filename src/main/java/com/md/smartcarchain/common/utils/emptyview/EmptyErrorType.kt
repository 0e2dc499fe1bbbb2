/*
 * Names the states EmptyView tells apart (no data, load failure, no network), and each state picks
 * its own picture.
 */
package com.md.smartcarchain.common.utils.emptyview

object EmptyErrorType {
    enum class Type {

        NO_DATA,        //没有数据

        LOAD_ERROR,     //加载失败

        NO_NETWORK      //没有网络
    }

    private const val NO_DATA = 0x0001

    private const val LOAD_ERROR = 0x0002

    private const val NO_NETWORK = 0x0003
}
