/*
 * Single abstract callback receiving an untyped, possibly null result.
 */
package com.md.smartcarchain.presenter.viewinter

interface SeetSafeView{

    fun applySuccess(t: Any?)
}
