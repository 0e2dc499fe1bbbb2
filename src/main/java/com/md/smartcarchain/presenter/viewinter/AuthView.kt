/*
 * Callbacks for identity and vehicle authentication screens: taking or picking photos, moving to
 * the next step, plate-prefix and option lists, and authentication results. Every method has an
 * empty default body, so an implementer overrides only the events its screen handles.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.base.MvpView
import com.md.smartcarchain.common.network.model.AuthCarInfoBean
import com.md.smartcarchain.common.network.model.CarAuthCommitBean
import com.md.smartcarchain.common.network.model.CarFirstNo
import com.md.smartcarchain.common.network.model.CarInfoSelect
import com.md.smartcarchain.common.network.model.IdCardInfoBean
import com.md.smartcarchain.common.network.model.SearchAuthBean

interface AuthView : MvpView {

     fun takePic(){}
     fun selectPic(){}

     fun userAuthSuccess(){}

     fun nextStep(){}

     fun getCarFirstNoBean(result: ArrayList<CarFirstNo>?, msg: String){}

     fun getSelectData(select : CarInfoSelect?){}

     fun carAuthSuccess(bean : CarAuthCommitBean?){}

     fun onAuthDataError(msg:String){}

    /**
     * Car-data results have their own success and error pair, separate from onAuthDataError.
     */
    fun onAuthCarDataSuccess(result: AuthCarInfoBean?, msg: String){}
    fun onAuthCarDataError(msg:String){}

    fun onAuthResultSuccess(result: SearchAuthBean?, msg: String){}

    fun onAuthUserDataSuccess(result: IdCardInfoBean?, msg: String){}

}
