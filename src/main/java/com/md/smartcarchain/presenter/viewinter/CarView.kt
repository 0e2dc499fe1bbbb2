/*
 * Callbacks for vehicle screens: brand, series and detail lookups, the user's car list with its
 * row actions, garage and safe-travel data, and device details. Every method has an empty default
 * body, so each screen overrides only what it uses. Results arrive as a nullable payload plus a
 * message, and the safe-travel and garage errors also pass the Throwable.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.base.MvpView
import com.md.smartcarchain.common.network.model.BrandBean
import com.md.smartcarchain.common.network.model.CarDetails
import com.md.smartcarchain.common.network.model.CarGroup
import com.md.smartcarchain.common.network.model.CarListBean
import com.md.smartcarchain.common.network.model.DeviceGoods
import com.md.smartcarchain.common.network.model.GarageBean
import com.md.smartcarchain.common.network.model.SafeTravelBean

interface CarView : MvpView {

    fun refreshView(){}
    fun onBrandSuccess(result: ArrayList<BrandBean>?, msg: String){}
    fun onBrandError(msg:String){}

    /**
     * Row actions receive the tapped car entry, which is never null.
     */
    fun onSetDefault(bean: CarListBean){}
    fun onItemClick(bean: CarListBean){}
    fun onDelete(bean: CarListBean){}

    fun onBrandSelect(position:Int,bean: BrandBean){}

    fun onCarListError(msg:String){}
    fun onCarListSuccess(result: ArrayList<CarListBean>?, msg: String){}

    fun onCarSeriesSuccess(result: ArrayList<CarGroup>?, msg: String){}

    fun onCarSeriesError(msg:String){}

    fun onCarDetailSuccess(result: CarDetails?, msg: String){}

    fun getIdasSuccess(result: Any?){}

    fun getSafeTravelSuccess(result: SafeTravelBean?, msg: String){}
    fun getSafeTravelError(error:Throwable, msg:String){}

    fun onCarEdit(bean: CarListBean){}

    fun onGarageSuccess(result: GarageBean?, msg: String){}
    fun onGarageError(error:Throwable, msg:String){}

    /**
     * Unlike the row actions, the garage selection may pass null.
     */
    fun garageSelectCar(bean: CarListBean?){}

    fun deviceDetails(bean: DeviceGoods?){}


}
