/*
 * Callbacks for ordering: item clicks, settlement page, order detail and list loads, order
 * submission, payment, device binding, code scanning, deletion, car audit submission and
 * cancellation. Each load success takes a possibly null bean plus a message, while
 * commitOrderSuccess requires a non-null result. Every method has an empty default body, so a
 * screen overrides only the events it uses. The click methods pass a position alongside the
 * clicked bean.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.base.MvpView
import com.md.smartcarchain.common.network.model.BindCarDto
import com.md.smartcarchain.common.network.model.CarListBean
import com.md.smartcarchain.common.network.model.GoodsBean
import com.md.smartcarchain.common.network.model.OrderBean
import com.md.smartcarchain.common.network.model.OrderDetailBean
import com.md.smartcarchain.common.network.model.OrderListBean
import com.md.smartcarchain.common.network.model.OrderResultBean
import com.md.smartcarchain.common.network.model.SettlementInitBean

interface OrderView : MvpView{

    //跳转车辆页面
   fun changeCarSuccess(carListBean: CarListBean){}


    //点击商品
    fun onGoodsItemClick(position:Int, bean: GoodsBean){}

    //点击订单左侧按钮
    fun onOrderLeftClick(position:Int, bean: OrderBean){}

    //点击订单右侧按钮
    fun onOrderRightClick(position:Int, bean: OrderBean){}

    //点击订单
    fun onOrderItemClick(position:Int, bean: OrderBean){}

    //获取结算页面详情成功
    fun getSettlementInitSuccess(bean: SettlementInitBean?,msg:String){}
    //获取结算页面详情失败
    fun getSettlementInitError(msg:String){

    }

    //获取订单信息成功
    fun getOrderDetailSuccess(bean: OrderDetailBean?,msg:String){}
    //获取订单信息失败
    fun getOrderDetailError(msg:String){

    }

    //获取订单列表成功
    fun getOrderListSuccess(bean: OrderListBean?,msg:String){}
    //获取订单列表失败
    fun getOrderListError(msg:String){

    }

    //提交订单信息成功
    fun commitOrderSuccess(bean: OrderResultBean, msg:String){}


    //支付成功
    fun paySuccess(){}


    //绑定设备
    fun orderBindDeviceSuccess(){}


    //扫码成功返回
    fun scanCodeSuccess(code:String){}

    //删除订单
    fun orderDeleteSuccess(){}


    //提交审核订单成功
    fun submitCarAuthSuccess(){}

    //取消预约
    fun orderCancelSuccess(){}

    /**
     * Receives a possibly null car-binding response and does nothing by default.
     */
    fun bindCarSuccess(t: BindCarDto?){}

}
