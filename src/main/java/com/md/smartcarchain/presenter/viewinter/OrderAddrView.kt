/*
 * Single abstract callback receiving an untyped, possibly null order-address result.
 */
package com.md.smartcarchain.presenter.viewinter

interface OrderAddrView{

    fun applySuccess(t:Any?)
}
