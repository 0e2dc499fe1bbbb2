/*
 * Shared callbacks for auth-status checks and for taking or picking photos; both auth callbacks
 * also carry a caller-supplied type and params.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.base.MvpView
import com.md.smartcarchain.common.network.model.UserAuthBean

interface CommonView : MvpView{
    fun getAuthStatusSuccess(bean: UserAuthBean?, msg: String,type:Int, params: Any){}
    fun getAuthStatusError(msg: String,type:Int, params: Any){}

     fun takePic(){}
     fun selectPic(){}
}
