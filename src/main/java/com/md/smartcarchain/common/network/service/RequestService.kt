/*
 * Declares the app's HTTP API as a Retrofit interface. At runtime Retrofit builds an
 * implementation that turns each method call into one POST request. The two upload overloads send
 * multipart bodies. Every other method sends a JSON body wrapped in InputObject, typed by a
 * request class or by Any. All of them return an rx.Observable of a ResultBean envelope around the
 * typed payload, so the Retrofit instance needs body converters for these types and an RxJava 1
 * call adapter. Nothing here holds state, and any order between calls lives in the callers.
 */
package com.md.smartcarchain.common.network.service

import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.ResultBean
import com.md.smartcarchain.common.network.model.AliParamsBean
import com.md.smartcarchain.common.network.model.AuthCarInfoBean
import com.md.smartcarchain.common.network.model.BabyBean
import com.md.smartcarchain.common.network.model.BindCarDto
import com.md.smartcarchain.common.network.model.BrandBean
import com.md.smartcarchain.common.network.model.BusinessDto
import com.md.smartcarchain.common.network.model.CarAuthCommitBean
import com.md.smartcarchain.common.network.model.CarDetails
import com.md.smartcarchain.common.network.model.CarFirstNo
import com.md.smartcarchain.common.network.model.CarGroup
import com.md.smartcarchain.common.network.model.CarListBean
import com.md.smartcarchain.common.network.model.CashOutDto
import com.md.smartcarchain.common.network.model.ClubData
import com.md.smartcarchain.common.network.model.ClubGroupBean
import com.md.smartcarchain.common.network.model.CollectNotesDtos
import com.md.smartcarchain.common.network.model.ConsumeBean
import com.md.smartcarchain.common.network.model.CouponBean
import com.md.smartcarchain.common.network.model.DeleteCarBean
import com.md.smartcarchain.common.network.model.DeviceCodeBean
import com.md.smartcarchain.common.network.model.FileBean
import com.md.smartcarchain.common.network.model.GarageBean
import com.md.smartcarchain.common.network.model.HomeDataBean
import com.md.smartcarchain.common.network.model.HotActivityListBean
import com.md.smartcarchain.common.network.model.IdCardInfoBean
import com.md.smartcarchain.common.network.model.LoginBean
import com.md.smartcarchain.common.network.model.MsgListBean
import com.md.smartcarchain.common.network.model.MyWalletDto
import com.md.smartcarchain.common.network.model.OrderDetailBean
import com.md.smartcarchain.common.network.model.OrderListBean
import com.md.smartcarchain.common.network.model.OrderResultBean
import com.md.smartcarchain.common.network.model.PayNotesDetilDto
import com.md.smartcarchain.common.network.model.PayNotesDto
import com.md.smartcarchain.common.network.model.ProceedsBean
import com.md.smartcarchain.common.network.model.QueryUserInfoDto
import com.md.smartcarchain.common.network.model.SafeTravelBean
import com.md.smartcarchain.common.network.model.SearchAuthBean
import com.md.smartcarchain.common.network.model.SearchNewDto
import com.md.smartcarchain.common.network.model.ServiceMobile
import com.md.smartcarchain.common.network.model.SettlementInitBean
import com.md.smartcarchain.common.network.model.ShopDetilDto
import com.md.smartcarchain.common.network.model.ShopPreferSeetingDto
import com.md.smartcarchain.common.network.model.SignUpBean
import com.md.smartcarchain.common.network.model.StoreDetilDto
import com.md.smartcarchain.common.network.model.StoreNewInfo
import com.md.smartcarchain.common.network.model.SurePayDto
import com.md.smartcarchain.common.network.model.SurePayOrderDto
import com.md.smartcarchain.common.network.model.ToPayDto
import com.md.smartcarchain.common.network.model.UnreadMsgBean
import com.md.smartcarchain.common.network.model.UpdateBean
import com.md.smartcarchain.common.network.model.UserAuthBean
import com.md.smartcarchain.common.network.model.UserInfoBean
import com.md.smartcarchain.common.network.model.UserSettingBean
import com.md.smartcarchain.common.network.model.UserVipBean
import com.md.smartcarchain.common.network.model.VacanDto
import com.md.smartcarchain.common.network.model.WxPayParamsBean
import com.md.smartcarchain.common.network.model.clubCityBean
import com.md.smartcarchain.common.network.request.AllStoreRequest
import com.md.smartcarchain.common.network.request.ApplyClubRequest
import com.md.smartcarchain.common.network.request.AuthCarRequest
import com.md.smartcarchain.common.network.request.AuthUserRequest
import com.md.smartcarchain.common.network.request.BabyRequest
import com.md.smartcarchain.common.network.request.BindDeviceRequest
import com.md.smartcarchain.common.network.request.BindRequest
import com.md.smartcarchain.common.network.request.BinderRequest
import com.md.smartcarchain.common.network.request.BussinessRequest
import com.md.smartcarchain.common.network.request.CarTypeRequest
import com.md.smartcarchain.common.network.request.CashOutRequest
import com.md.smartcarchain.common.network.request.CheckWordRequest
import com.md.smartcarchain.common.network.request.CollectAccountRequest
import com.md.smartcarchain.common.network.request.CollectNotesRequest
import com.md.smartcarchain.common.network.request.CollectPhoneRequest
import com.md.smartcarchain.common.network.request.CouponListRequest
import com.md.smartcarchain.common.network.request.DeviceCodeRequest
import com.md.smartcarchain.common.network.request.DriveDto
import com.md.smartcarchain.common.network.request.DriveRequest
import com.md.smartcarchain.common.network.request.EditPreferStyleRequest
import com.md.smartcarchain.common.network.request.FeedbackRequest
import com.md.smartcarchain.common.network.request.HomeRequest
import com.md.smartcarchain.common.network.request.HotActivityRequest
import com.md.smartcarchain.common.network.request.IdasRequest
import com.md.smartcarchain.common.network.request.MsgListRequest
import com.md.smartcarchain.common.network.request.MyWalletRequest
import com.md.smartcarchain.common.network.request.OrderAddrRequest
import com.md.smartcarchain.common.network.request.OrderCommitRequest
import com.md.smartcarchain.common.network.request.OrderListRequest
import com.md.smartcarchain.common.network.request.OrderOperateRequest
import com.md.smartcarchain.common.network.request.PayCancelRequest
import com.md.smartcarchain.common.network.request.PayNotesDetilRequest
import com.md.smartcarchain.common.network.request.PayNotesListRequest
import com.md.smartcarchain.common.network.request.PayRequest
import com.md.smartcarchain.common.network.request.ProceedsListRequest
import com.md.smartcarchain.common.network.request.QueryUserInfo
import com.md.smartcarchain.common.network.request.SameClubListRequest
import com.md.smartcarchain.common.network.request.SaveClubSettingRequest
import com.md.smartcarchain.common.network.request.SearchNewRequest
import com.md.smartcarchain.common.network.request.SeetSafeRequest
import com.md.smartcarchain.common.network.request.SettlementInitRequest
import com.md.smartcarchain.common.network.request.ShopApplicationRequest
import com.md.smartcarchain.common.network.request.ShopDetilRequest
import com.md.smartcarchain.common.network.request.ShopOrderRequest
import com.md.smartcarchain.common.network.request.ShopPreferDeleteRequest
import com.md.smartcarchain.common.network.request.ShopPreferSeetingRequest
import com.md.smartcarchain.common.network.request.ShopPreferStyleRequest
import com.md.smartcarchain.common.network.request.StoreDetilRequest
import com.md.smartcarchain.common.network.request.SurePayOrderRequest
import com.md.smartcarchain.common.network.request.SurePayRequest
import com.md.smartcarchain.common.network.request.UpdateMsgStatusRequest
import com.md.smartcarchain.common.network.request.UpdateRequest
import com.md.smartcarchain.common.network.request.UserActivityRequest
import com.md.smartcarchain.common.network.request.UserCarRequest
import com.md.smartcarchain.common.network.request.UserInfoUpdateRequest
import com.md.smartcarchain.common.network.request.UserLoginRequest
import com.md.smartcarchain.common.network.request.UserPagesRequest
import com.md.smartcarchain.common.network.request.UserRequest
import com.md.smartcarchain.common.network.request.VacanRequest
import com.md.smartcarchain.common.utils.ali.bean.AliOssBean

import java.util.ArrayList
import java.util.HashMap

import kotlin.jvm.JvmSuppressWildcards

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

import rx.Observable

interface RequestService {
    /**
     * 上传文件
     * @param params HashMap<String, RequestBody>
     * @return Observable<ResultBean<FileBean>>
     */
    @Multipart
    @POST("/api/file/v1/upload")
    @JvmSuppressWildcards
    fun upload(@PartMap params: HashMap<String, RequestBody>): Observable<ResultBean<FileBean>>

    /**
     * 上传文件，带描述
     * @param description RequestBody
     * @param file Part
     * @return Observable<ResultBean<FileBean>>
     */
    @Multipart
    @POST("/api/file/v1/upload")
    @JvmSuppressWildcards
    fun upload(@Part("description") description: RequestBody, @Part file: MultipartBody.Part): Observable<ResultBean<FileBean>>

    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/auth/v1/auth_status")
    fun getAuthStatus(@Body body: InputObject<UserRequest>): Observable<ResultBean<UserAuthBean>>

    /**
     * InputObject<Any> marks endpoints with no dedicated request class; the caller still builds
     * the wrapper, and whatever it puts inside is serialized as given.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/common/v1/oss")
    fun getAliOssSetting(@Body body: InputObject<Any>): Observable<ResultBean<AliOssBean>>

    /**
     * The payload is a JSON array read straight into ArrayList<clubCityBean>, so the converter
     * must be able to build that concrete list type. The element class is named with a lowercase
     * first letter and must be referenced exactly so.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/common/v1/city_list")
    fun getOpenCityList(@Body body: InputObject<Any>):Observable<ResultBean<ArrayList<clubCityBean>>>

    /**
     * Uses the same UserRequest as getMineClub but a different path and a grouped result type, so
     * the two are not interchangeable.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/club/v1/list_mine")
    fun clubMineList(@Body body: InputObject<UserRequest>):Observable<ResultBean<ClubGroupBean>>

    /**
     * Returns a flat list of ClubData, the same element type as getMineClub, so both results can
     * feed the same list-handling code.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/club/v1/local_list")
    fun getSameClub(@Body body: InputObject<SameClubListRequest>):Observable<ResultBean<ArrayList<ClubData>>>

    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/club/v1/my_list")
    fun getMineClub(@Body body: InputObject<UserRequest>):Observable<ResultBean<ArrayList<ClubData>>>

    /**
     * ResultBean<Any> gives the payload no target class, so callers can rely only on the envelope,
     * not on the shape of its data.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/club/v1/apply")
    fun applyClub(@Body body: InputObject<ApplyClubRequest>):Observable<ResultBean<Any>>

    /**
     * Reads settings as UserSettingBean, while settingSave takes a SaveClubSettingRequest. Values
     * read here must be copied into that request by the caller; nothing maps one type to the other
     * here.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/user/v1/setting")
    fun getUserSetting(@Body body: InputObject<UserRequest>):Observable<ResultBean<UserSettingBean>>

    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/user/v1/setting_save")
    fun settingSave(@Body body: InputObject<SaveClubSettingRequest>): Observable<ResultBean<Any>>

    /**
     * Shares both the request type and the LoginBean response with userLogin, so one request
     * object can serve both endpoints. Only the path differs.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/user/v1/smsCode")
    fun smsCode(@Body body: InputObject<UserLoginRequest>): Observable<ResultBean<LoginBean>>

    /**
     * Same request and response types as smsCode; see there.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/user/v1/login")
    fun userLogin(@Body body: InputObject<UserLoginRequest>): Observable<ResultBean<LoginBean>>

    /**
     * Reads identity-card data under the auth prefix, keyed only by the UserRequest body.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/auth/v1/info")
    fun idCardInfo(@Body body: InputObject<UserRequest>): Observable<ResultBean<IdCardInfoBean>>

    /**
     * Same path as getAuthStatus, but sends UserCarRequest and parses SearchAuthBean, so the
     * server's reply must be readable as whichever bean the caller chose.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/auth/v1/auth_status")
    fun authResult(@Body body: InputObject<UserCarRequest>): Observable<ResultBean<SearchAuthBean>>

    /**
     * Write-only call: the payload is untyped, and the result of the update is read from the
     * envelope.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/user/v1/info_update")
    fun updateUserInfo(@Body body: InputObject<UserInfoUpdateRequest>): Observable<ResultBean<Any>>

    /**
     * Returns the garage as one GarageBean, while carList on the same app/car/v1 prefix returns a
     * list of CarListBean for the same UserRequest.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/car/v1/info")
    fun myGarage(@Body body: InputObject<UserRequest>): Observable<ResultBean<GarageBean>>

    /**
     * The UserCarRequest body identifies the car that becomes the default, and the response
     * carries no typed data.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/car/v1/default_set")
    fun serDefaultCar(@Body body: InputObject<UserCarRequest>): Observable<ResultBean<Any>>

    /**
     * The leading slash makes this path resolve from the host root, unlike most car and user
     * endpoints around it.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/home/v1/newHomeInfo")
    fun getHomeData(@Body body: InputObject<HomeRequest>): Observable<ResultBean<HomeDataBean>>

    /**
     * Relative path under mhd/ rather than app/, so it is appended to the base URL's path like the
     * app/ endpoints.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("mhd/v1/safeTravel")
    fun getSafeTravel(@Body body: InputObject<UserRequest>): Observable<ResultBean<SafeTravelBean>>

    /**
     * HotActivityRequest carries the query, and the result is a single list bean rather than a
     * bare ArrayList.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/activity/v1/hot")
    fun getHotActivityData(@Body body: InputObject<HotActivityRequest>):Observable<ResultBean<HotActivityListBean>>

    /**
     * UserPagesRequest suggests paged input, but the paging rules live in that class and on the
     * server, not here.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/activity/v1/signup_list")
    fun signUpMine(@Body body: InputObject<UserPagesRequest>):Observable<ResultBean<SignUpBean>>

    /**
     * cancelSignUp works on a single activity identified by UserActivityRequest, and its data part
     * is untyped.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/activity/v1/signup_cancel")
    fun cancelSignUp(@Body body: InputObject<UserActivityRequest>):Observable<ResultBean<Any>>

    /**
     * Returns only an unread-count bean; the list itself comes from getMsgList, and
     * updateMessageStatus changes message state.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/message/v1/count_unread")
    fun getUnreadMsgCount(@Body body: InputObject<UserRequest>):Observable<ResultBean<UnreadMsgBean>>

    /**
     * MsgListRequest drives the listing, and the reply is one MsgListBean wrapping the messages.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/message/v1/message_list")
    fun getMsgList(@Body body: InputObject<MsgListRequest>):Observable<ResultBean<MsgListBean>>

    /**
     * Write-only call; FeedbackRequest holds the submitted content.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/user/v1/feedback")
    fun feedback(@Body body: InputObject<FeedbackRequest>):Observable<ResultBean<Any>>

    /**
     * Submits car authentication and returns a CarAuthCommitBean, while carAuthInfo reads the
     * stored authentication data for a car.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/auth/v1/car_submit")
    fun authCar(@Body body: InputObject<AuthCarRequest>):Observable<ResultBean<CarAuthCommitBean>>

    /**
     * Reads car authentication info keyed by UserCarRequest, the same request type used by the car
     * detail and delete calls.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/auth/v1/info_car")
    fun carAuthInfo(@Body body: InputObject<UserCarRequest>):Observable<ResultBean<AuthCarInfoBean>>

    /**
     * Takes no dedicated request class and returns the service contact data as ServiceMobile.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/common/v1/service_mobile")
    fun serviceMobile(@Body body: InputObject<Any>):Observable<ResultBean<ServiceMobile>>

    /**
     * Per-car detail lookup; the UserCarRequest body selects the car.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/car/v1/detail")
    fun carDetails(@Body body: InputObject<UserCarRequest>):Observable<ResultBean<CarDetails>>

    /**
     * The reply is a bare ArrayList of UserVipBean inside the envelope.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/vip/v1/upgrade_list")
    fun userVip(@Body body: InputObject<UserRequest>):Observable<ResultBean<ArrayList<UserVipBean>>>

    /**
     * The path names the Android platform; UpdateRequest carries what the server compares, and
     * UpdateBean carries its answer.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/common/v1/android_version_check")
    fun versionUpdate(@Body body: InputObject<UpdateRequest>):Observable<ResultBean<UpdateBean>>

    /**
     * Listing returns ArrayList<CarListBean>; compare myGarage, which takes the same input.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/car/v1/list")
    fun carList(@Body body: InputObject<UserRequest>):Observable<ResultBean<ArrayList<CarListBean>>>

    /**
     * Unlike most deletions here, the reply is typed as DeleteCarBean instead of Any.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/car/v1/delete")
    fun deleteCar(@Body body: InputObject<UserCarRequest>):Observable<ResultBean<DeleteCarBean>>

    /**
     * Relative path on the car prefix; IdasRequest is the body, and the data part is untyped.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/car/v1/importMidasActive")
    fun getIdas(@Body body: InputObject<IdasRequest>):Observable<ResultBean<Any>>

    /**
     * Counterpart of authCar for the user; it submits AuthUserRequest and returns no typed data.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/auth/v1/user_submit")
    fun authUser(@Body body: InputObject<AuthUserRequest>):Observable<ResultBean<Any>>

    /**
     * Returns SettlementInitBean for an order settlement, and commitOrder then posts an
     * OrderCommitRequest. Nothing here links the two calls; callers carry the data across.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/order/v1/settlement_init")
    fun getSettlementInit(@Body body: InputObject<SettlementInitRequest>):Observable<ResultBean<SettlementInitBean>>

    /**
     * Despite the get prefix, this posts an address to a save endpoint and reads no typed data
     * back.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/user/v1/address_save ")
    fun getOrderAddr(@Body body: InputObject<OrderAddrRequest>):Observable<ResultBean<Any>>

    /**
     * Returns OrderResultBean, whose contents callers use to build a PayRequest for aliPay or
     * wxPay.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/order/v1/settlement")
    fun commitOrder(@Body body: InputObject<OrderCommitRequest>):Observable<ResultBean<OrderResultBean>>

    /**
     * aliPay and wxPay take the same PayRequest and differ in path and in the parameter bean
     * returned for their payment SDKs.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/pay/v1/ali")
    fun aliPay(@Body body: InputObject<PayRequest>):Observable<ResultBean<AliParamsBean>>

    /**
     * Same request as aliPay; the reply is parsed as WxPayParamsBean.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/pay/v1/wx")
    fun wxPay(@Body body: InputObject<PayRequest>):Observable<ResultBean<WxPayParamsBean>>

    /**
     * OrderListRequest carries the query, and the reply is one OrderListBean.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/order/v1/list")
    fun getOrderList(@Body body: InputObject<OrderListRequest>):Observable<ResultBean<OrderListBean>>

    /**
     * deleteOrder, cancelOrder and getOrderDetail all take OrderOperateRequest, so one request
     * object built for an order can drive any of them.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/order/v1/delete")
    fun deleteOrder(@Body body: InputObject<OrderOperateRequest>):Observable<ResultBean<Any>>

    /**
     * Cancelling returns no typed data; callers re-query with getOrderDetail or getOrderList to
     * see the new state.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/order/v1/cancel")
    fun cancelOrder(@Body body: InputObject<OrderOperateRequest>):Observable<ResultBean<Any>>

    /**
     * The only one of the three order operations with a typed reply.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/order/v1/detail")
    fun getOrderDetail(@Body body: InputObject<OrderOperateRequest>):Observable<ResultBean<OrderDetailBean>>

    /**
     * Binds a device to an order under the order prefix, and the data part is untyped.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/order/v1/device_bind")
    fun bindDevice(@Body body: InputObject<BindDeviceRequest>):Observable<ResultBean<Any>>

    /**
     * Root-relative path on the car prefix that returns the bound car as BindCarDto.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/car/v1/defaultCar")
    fun getBindCar(@Body body: InputObject<BindRequest>): Observable<ResultBean<BindCarDto>>

    /**
     * The path literal is sent exactly as written, and the reply is a bare ArrayList of
     * StoreNewInfo.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/query/list ")
    fun getStoreList(@Body body: InputObject<AllStoreRequest>): Observable<ResultBean<ArrayList<StoreNewInfo>>>

    /**
     * Root-relative store lookup; StoreDetilRequest selects the store.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/query/info")
    fun getStoreDetil(@Body body: InputObject<StoreDetilRequest>): Observable<ResultBean<StoreDetilDto>>

    /**
     * getSurePay reads payment base data as SurePayDto, and getSureOrder creates a pay bill from
     * SurePayOrderRequest. The two use different request types.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/payBill/v1/queryPayBase")
    fun getSurePay(@Body body: InputObject<SurePayRequest>): Observable<ResultBean<SurePayDto>>

    /**
     * Creates the pay bill; the returned SurePayOrderDto is what callers hold before tpay or
     * getCancelPayNotesDetil.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/payBill/v1/createPayBill")
    fun getSureOrder(@Body body: InputObject<SurePayOrderRequest>): Observable<ResultBean<SurePayOrderDto>>

    /**
     * Brand list, first-number list and type list form the car catalog. Only the type list takes a
     * dedicated request, CarTypeRequest.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/car/v1/brand_list")
    fun carBrandList(@Body body: InputObject<Any>): Observable<ResultBean<ArrayList<BrandBean>>>

    /**
     * No request class; the reply is an ArrayList of CarFirstNo.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/car/v1/first_no_list")
    fun carFirstNoList(@Body body: InputObject<Any>): Observable<ResultBean<ArrayList<CarFirstNo>>>

    /**
     * The reply groups car types as ArrayList<CarGroup>.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("app/car/v1/type_list")
    fun carSeriesList(@Body body: InputObject<CarTypeRequest>):Observable<ResultBean<ArrayList<CarGroup>>>

    /**
     * The score endpoints sit under /api rather than /app, from the host root. This one and
     * getRecordList share CouponListRequest but parse different beans.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/api/guoyun/score/query/discount/consume/list")
    fun getConsumeList(@Body body: InputObject<CouponListRequest>): Observable<ResultBean<ConsumeBean>>

    /**
     * Same request type as getConsumeList; the reply is parsed as CouponBean.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/api/guoyun/score/query/discount/record/list")
    fun getRecordList(@Body body: InputObject<CouponListRequest>): Observable<ResultBean<CouponBean>>

    /**
     * Income listing under the same /api score prefix; it uses its own ProceedsListRequest.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/api/guoyun/score/query/income/list")
    fun getProceedsList(@Body body: InputObject<ProceedsListRequest>): Observable<ResultBean<ProceedsBean>>

    /**
     * Store search near a position taken from SearchNewRequest, returned as one SearchNewDto.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/home/v1/getSearchNearStores")
    fun getNewSearch(@Body body: InputObject<SearchNewRequest>): Observable<ResultBean<SearchNewDto>>

    /**
     * Lists car dots for BabyRequest, returned as one BabyBean.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/cardot/v1/getCarDotList")
    fun getBabyList(@Body body: InputObject<BabyRequest>): Observable<ResultBean<BabyBean>>

    /**
     * Wallet endpoints share the /app/store/wallet prefix. This one reads the receiving account,
     * and getAddAccount sets it.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/wallet/query/receive/account ")
    fun getMyWallets(@Body body: InputObject<MyWalletRequest>): Observable<ResultBean<MyWalletDto>>

    /**
     * Setting the account returns no typed data; re-read it with getMyWallets.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/wallet/set/account/alipay")
    fun getAddAccount(@Body body: InputObject<CollectAccountRequest>): Observable<ResultBean<Any>>

    /**
     * Reads the receive-money code as BusinessDto for BussinessRequest, name spelled as declared.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/wallet/query/receive/money/code")
    fun getBuiness(@Body body: InputObject<BussinessRequest>): Observable<ResultBean<BusinessDto>>

    /**
     * Same path as queryUserInfo, but sends UserRequest and parses UserInfoBean. Which bean a
     * caller gets depends only on which method it calls.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/myPage/v1/queryUserInfo")
    fun userInfo(@Body body: InputObject<UserRequest>): Observable<ResultBean<UserInfoBean>>

    /**
     * Same path as userInfo; the body is QueryUserInfo and the reply is QueryUserInfoDto.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/myPage/v1/queryUserInfo")
    fun queryUserInfo(@Body body: InputObject<QueryUserInfo>): Observable<ResultBean<QueryUserInfoDto>>

    /**
     * Declared as List rather than ArrayList, so callers get a read-only Kotlin view, and the
     * converter picks the concrete list.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/myPage/v1/getBillrecord ")
    fun getPayNotesList(@Body body: InputObject<PayNotesListRequest>): Observable<ResultBean<List<PayNotesDto>>>

    /**
     * getCollectPhones and getSeetingPhones send the same CollectPhoneRequest to different
     * validation paths, so the path alone selects the check.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/wallet/validate/accountModify/alipay")
    fun getCollectPhones(@Body body: InputObject<CollectPhoneRequest>): Observable<ResultBean<Any>>

    /**
     * Same body type as getCollectPhones; only the path differs.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/wallet/validate/sms/code")
    fun getSeetingPhones(@Body body: InputObject<CollectPhoneRequest>): Observable<ResultBean<Any>>

    /**
     * getPayNotesDetil and getDeletePayNotesDetil share PayNotesDetilRequest, so the same object
     * can fetch and delete a record.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/myPage/v1/getBillrecordDetail")
    fun getPayNotesDetil(@Body body: InputObject<PayNotesDetilRequest>): Observable<ResultBean<PayNotesDetilDto>>

    /**
     * tpay and getCancelPayNotesDetil share PayCancelRequest. This one fetches payment parameters
     * as ToPayDto, and the other cancels the bill.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/payBill/v1/getAliPayParam")
    fun tpay(@Body body: InputObject<PayCancelRequest>): Observable<ResultBean<ToPayDto>>

    /**
     * The cancel reply is untyped; the effect is seen by reloading the record.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/payBill/v1/cancelPayBill")
    fun getCancelPayNotesDetil(@Body body: InputObject<PayCancelRequest>): Observable<ResultBean<Any>>

    /**
     * Deletes by the same request used to read the record's detail.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/myPage/v1/deleteBillrecordDetail")
    fun getDeletePayNotesDetil(@Body body: InputObject<PayNotesDetilRequest>): Observable<ResultBean<Any>>

    /**
     * Balance details come back as List<VacanDto> inside the envelope.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/wallet/query/balanceDetails")
    fun getVacan(@Body body: InputObject<VacanRequest>): Observable<ResultBean<List<VacanDto>>>

    /**
     * Collection records come back as List<CollectNotesDtos>.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/wallet/query/receive/money/record")
    fun getCollectNotes(@Body body: InputObject<CollectNotesRequest>): Observable<ResultBean<List<CollectNotesDtos>>>

    /**
     * Sets the wallet password from SeetSafeRequest; getCheck validates a withdrawal password, and
     * getCash confirms the withdrawal.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/wallet/set/input/pwd")
    fun getSeetSafe(@Body body: InputObject<SeetSafeRequest>): Observable<ResultBean<Any>>

    /**
     * The only withdrawal call with a typed reply, CashOutDto.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/wallet/confirm/withdrawal")
    fun getCash(@Body body: InputObject<CashOutRequest>): Observable<ResultBean<CashOutDto>>

    /**
     * Validation result is carried by the envelope alone.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/wallet/validate/withdrawal/pwd")
    fun getCheck(@Body body: InputObject<CheckWordRequest>): Observable<ResultBean<Any>>

    /**
     * Submits a store application; the data part is untyped.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/myPage/v1/storeApply")
    fun getShopApplication(@Body body: InputObject<ShopApplicationRequest>): Observable<ResultBean<Any>>

    /**
     * The path literal is sent exactly as written, and the body names the messages whose status
     * changes.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/message/v1/updataMessageStatus")
    fun updateMessageStatus(@Body body: InputObject<UpdateMsgStatusRequest>): Observable<ResultBean<Any>>

    /**
     * The discount endpoints read, add, delete and edit settings, each with its own request class.
     * Only the read returns typed data, an ArrayList of ShopPreferSeetingDto.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/discount/queryAllDiscountSet")
    fun getShopPrefers(@Body body: InputObject<ShopPreferSeetingRequest>): Observable<ResultBean<ArrayList<ShopPreferSeetingDto>>>

    /**
     * Adds a discount setting despite the get prefix; the reply is untyped.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/discount/addDiscountrSet")
    fun getShopPreferStyles(@Body body: InputObject<ShopPreferStyleRequest>): Observable<ResultBean<Any>>

    /**
     * Deletes by ShopPreferDeleteRequest; the reply is untyped.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/discount/deleteDiscountSet")
    fun deletePrefers(@Body body: InputObject<ShopPreferDeleteRequest>): Observable<ResultBean<Any>>

    /**
     * Edit uses EditPreferStyleRequest, a different class from the add request.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/discount/editDiscountSet")
    fun editShopPreferStyles(@Body body: InputObject<EditPreferStyleRequest>): Observable<ResultBean<Any>>

    /**
     * Store info under /app/store, returned as ShopDetilDto.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/queryStroeInfo")
    fun getShopDetils(@Body body: InputObject<ShopDetilRequest>): Observable<ResultBean<ShopDetilDto>>

    /**
     * The day's order info comes back untyped as Any, so callers must read the payload without a
     * data class.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/queryStroeSomedayOrderInfo")
    fun getShopOrders(@Body body: InputObject<ShopOrderRequest>): Observable<ResultBean<Any>>


    /**
     * getDrive and getBuyInsure both take DriveRequest. DriveDto is imported from the request
     * package but used here as the response type.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/insurance/home/page")
    fun getDrive(@Body body: InputObject<DriveRequest>): Observable<ResultBean<DriveDto>>

    /**
     * Same body as getDrive, posted to the consultation path with no typed reply.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/insurance/insert/consultation")
    fun getBuyInsure(@Body body: InputObject<DriveRequest>): Observable<ResultBean<Any>>

    /**
     * Binds an insurance order from BinderRequest; the reply is untyped.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/store/insurance/bind/order")
    fun getBinder(@Body body: InputObject<BinderRequest>): Observable<ResultBean<Any>>

    /**
     * Sends a scanned device code in DeviceCodeRequest and parses the server's answer as
     * DeviceCodeBean.
     */
    @Headers("content-type:application/json;charset=UTF-8")
    @POST("/app/car/v1/device/code")
    fun checkScanResult(@Body body: InputObject<DeviceCodeRequest>): Observable<ResultBean<DeviceCodeBean>>

}
