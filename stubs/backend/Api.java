/*
 * Part of the stand-in for the app's backend server (see BackendServer): one handler per RequestService endpoint,
 * keyed by its path. Each reads the request's data and the state and answers in the shape of the app's model class
 * for that endpoint (Gson field names = the Kotlin property names of common/network/model).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backend.BackendServer.Fail;
import static backend.BackendServer.Handler;
import static backend.BackendServer.Req;
import static backend.BackendServer.arr;
import static backend.BackendServer.d;
import static backend.BackendServer.l;
import static backend.BackendServer.money;
import static backend.BackendServer.now;
import static backend.BackendServer.obj;
import static backend.BackendServer.page;
import static backend.BackendServer.s;
import static backend.BackendServer.sha256;
import static backend.BackendServer.slice;
import static backend.BackendServer.time;

final class Api {
    private Api() {
    }

    static void register(Map<String, Handler> m) {
        // login, user, VIP, common
        m.put("app/user/v1/smsCode", Api::smsCode);
        m.put("app/user/v1/login", Api::login);
        m.put("app/store/myPage/v1/queryUserInfo", Api::userInfo);
        m.put("app/user/v1/info_update", Api::updateUserInfo);
        m.put("app/user/v1/feedback", Api::feedback);
        m.put("app/user/v1/address_save", Api::saveAddress);
        m.put("app/vip/v1/upgrade_list", Api::vipList);
        m.put("app/common/v1/android_version_check", Api::versionCheck);
        m.put("app/common/v1/service_mobile", r -> obj("serviceMobile", s(r.s.db, "serviceMobile")));
        m.put("app/common/v1/oss", Api::oss);
        m.put("app/home/v1/newHomeInfo", Api::home);
        // clubs, activities, messages
        m.put("app/common/v1/city_list", Api::cityList);
        m.put("app/user/v1/setting", Api::userSetting);
        m.put("app/user/v1/setting_save", Api::settingSave);
        m.put("app/club/v1/list_mine", Api::clubGroups);
        m.put("app/club/v1/local_list", Api::localClubs);
        m.put("app/club/v1/my_list", Api::myClubs);
        m.put("app/club/v1/apply", Api::applyClub);
        m.put("app/activity/v1/hot", Api::hotActivities);
        m.put("app/activity/v1/signup_list", Api::signUps);
        m.put("app/activity/v1/signup_cancel", Api::cancelSignUp);
        m.put("app/message/v1/count_unread", Api::unreadCount);
        m.put("app/message/v1/message_list", Api::messages);
        m.put("app/message/v1/updataMessageStatus", Api::readMessage);
        // real-name and car authentication, cars, garage
        m.put("app/auth/v1/auth_status", Api::authStatus);
        m.put("app/auth/v1/info", Api::idCardInfo);
        m.put("app/auth/v1/user_submit", Api::authUser);
        m.put("app/auth/v1/info_car", r -> carAuthInfo(r.s, ownCar(r, r.lng("carId"))));
        m.put("app/auth/v1/car_submit", Api::authCar);
        m.put("app/car/v1/first_no_list", Api::carNoAreas);
        m.put("app/car/v1/brand_list", Api::brands);
        m.put("app/car/v1/type_list", Api::carTypes);
        m.put("app/car/v1/list", Api::carList);
        m.put("app/car/v1/default_set", Api::setDefaultCar);
        m.put("app/car/v1/delete", Api::deleteCar);
        m.put("app/car/v1/detail", r -> carDetails(r.s, ownCar(r, r.lng("carId"))));
        m.put("app/car/v1/info", Api::garage);
        m.put("app/car/v1/defaultCar", Api::bindCar);
        m.put("app/car/v1/importMidasActive", Api::activateIdas);
        m.put("app/car/v1/device/code", Api::checkDeviceCode);
        m.put("mhd/v1/safeTravel", Api::safeTravel);
        m.put("app/cardot/v1/getCarDotList", Api::carDots);
        // goods orders
        m.put("app/order/v1/settlement_init", Api::settlementInit);
        m.put("app/order/v1/settlement", Api::commitOrder);
        m.put("app/pay/v1/ali", r -> obj("aliPayParam", alipayParam(r.s, unpaidOrder(r))));
        m.put("app/pay/v1/wx", Api::wxPay);
        m.put("app/order/v1/list", Api::orderList);
        m.put("app/order/v1/detail", r -> orderDetail(r.s, ownOrder(r, r.lng("orderId"))));
        m.put("app/order/v1/cancel", Api::cancelOrder);
        m.put("app/order/v1/delete", Api::deleteOrder);
        m.put("app/order/v1/device_bind", Api::bindDevice);
        m.put("app/store/insurance/home/page", Api::insuranceHome);
        m.put("app/store/insurance/insert/consultation", Api::consultation);
        m.put("app/store/insurance/bind/order", Api::bindInsurance);
        // discount points ("贝")
        m.put("api/guoyun/score/query/discount/record/list", Api::scoreRecords);
        m.put("api/guoyun/score/query/discount/consume/list", Api::scoreConsumes);
        m.put("api/guoyun/score/query/income/list", Api::scoreIncome);
        // stores and paying a store
        m.put("app/store/query/list", Api::storeList);
        m.put("app/home/v1/getSearchNearStores", Api::searchStores);
        m.put("app/store/query/info", Api::storeDetail);
        m.put("app/store/payBill/v1/queryPayBase", Api::payBase);
        m.put("app/store/payBill/v1/createPayBill", Api::createBill);
        m.put("app/store/payBill/v1/getAliPayParam", Api::billPayParam);
        m.put("app/store/payBill/v1/cancelPayBill", Api::cancelBill);
        m.put("app/store/myPage/v1/getBillrecord", Api::bills);
        m.put("app/store/myPage/v1/getBillrecordDetail", r -> billDetail(r.s, ownBill(r, "payBillNo", r.str("payBillNo"))));
        m.put("app/store/myPage/v1/deleteBillrecordDetail", Api::deleteBill);
        // a merchant's own store: application, dashboard, discounts, wallet
        m.put("app/store/myPage/v1/storeApply", Api::storeApply);
        m.put("app/store/queryStroeInfo", Api::storeDashboard);
        m.put("app/store/queryStroeSomedayOrderInfo", Api::storeDay);
        m.put("app/store/discount/queryAllDiscountSet", Api::discountList);
        m.put("app/store/discount/addDiscountrSet", Api::addDiscount);
        m.put("app/store/discount/editDiscountSet", Api::editDiscount);
        m.put("app/store/discount/deleteDiscountSet", Api::deleteDiscount);
        m.put("app/store/wallet/query/receive/money/code", r -> {
            JsonObject st = ownStore(r, r.lng("storeId"));
            return obj("storeId", s(st, "id"), "storeHeadImg", fileUrl(r.s, s(st, "storeHeadImg")), "storeName", s(st, "storeName"));
        });
        m.put("app/store/wallet/query/receive/account", Api::wallet);
        m.put("app/store/wallet/set/account/alipay", Api::setAlipay);
        m.put("app/store/wallet/validate/accountModify/alipay", Api::validateSms);
        m.put("app/store/wallet/validate/sms/code", Api::validateSms);
        m.put("app/store/wallet/set/input/pwd", Api::setSafePassword);
        m.put("app/store/wallet/confirm/withdrawal", Api::withdrawal);
        m.put("app/store/wallet/validate/withdrawal/pwd", Api::confirmWithdrawal);
        m.put("app/store/wallet/query/balanceDetails", Api::balanceDetails);
        m.put("app/store/wallet/query/receive/money/record", Api::receiveRecords);
    }

    // ------------------------------------------------------------------------------------------------ login, user

    static JsonElement smsCode(Req r) {
        String phone = mobile(r.str("mobile"));
        // The six-digit code and the time it was made are only stored in smsCodes for checkSms to
        // compare against; no text message is sent, though the answer's message says one was.
        r.s.smsCodes.put(phone, new String[]{r.s.digits(6), String.valueOf(System.currentTimeMillis())});
        r.msg = "验证码已发送";
        return null;
    }

    static JsonElement login(Req r) {
        String phone = mobile(r.str("mobile"));
        checkSms(r, phone);
        r.s.smsCodes.remove(phone);
        JsonObject u = first(r.s.rows("users", x -> phone.equals(s(x, "mobile"))));
        int registered = 0;
        String hint = "";
        if (u == null) {
            registered = 1;
            u = obj("userId", r.s.nextId("users", "userId"), "mobile", phone, "nickName", "车主" + phone.substring(7),
                    "gender", 0, "birthdate", "", "avatar", "", "contactMobile", "", "vipLevel", 1, "authStatus", 0,
                    "authRemark", "", "clubId", 0, "adcode", "", "oldTokens", new JsonArray());
            r.s.t("users").add(u);
            JsonObject lv = vipRow(r.s, 1), next = vipRow(r.s, 2);
            hint = "您已成为" + s(lv, "levelName") + (next == null ? "" : "，" + s(next, "title") + "可成为" + s(next, "levelName"));
        }
        if (!s(u, "token").isEmpty()) arr(u, "oldTokens").add(s(u, "token"));
        String token = UUID.randomUUID().toString().replace("-", "") + r.s.digits(8);
        u.addProperty("token", token);
        u.addProperty("tokenTime", System.currentTimeMillis());
        r.msg = "登录成功";
        return obj("registerState", registered, "token", token, "vipUpdateHint", hint, "userId", l(u, "userId"));
    }

    /** UserInfoBean and QueryUserInfoDto share the path: one answer with the fields of both. */
    static JsonElement userInfo(Req r) {
        JsonObject u = r.need();
        int vip = vipLevel(r.s, u);
        JsonObject lv = vipRow(r.s, vip), st = storeOf(r.s, u);
        String audit = st == null ? "0" : s(st, "auditStatus");
        return obj("authStatus", i(u, "authStatus"), "authStatusText", authText(i(u, "authStatus")),
                "avatar", s(u, "avatar"), "avatarUrl", fileUrl(r.s, s(u, "avatar")), "birthdateText", s(u, "birthdate"),
                "contactMobile", s(u, "contactMobile"), "gender", i(u, "gender"), "mobile", s(u, "mobile"),
                "nickName", s(u, "nickName"), "vipId", lv == null ? 0 : l(lv, "id"), "vipLevel", vip,
                "vipLevelText", s(lv, "levelName"), "vipStatus", vip > 0 ? 1 : 0, "auditStatus", audit,
                "auditStatusNote", "1".equals(audit) ? "审核中" : "2".equals(audit) ? "审核通过" : "3".equals(audit) ? "审核未通过" : "未申请",
                "storeUserType", st == null ? 0 : 1, "storeId", st == null ? "" : s(st, "id"));
    }

    static JsonElement updateUserInfo(Req r) {
        JsonObject u = r.need();
        if (r.has("nickName") && r.str("nickName").trim().length() > 16) throw new Fail(-1, "昵称不能超过16个字");
        if (r.has("contactMobile")) mobile(r.str("contactMobile"));
        if (r.has("birthdateText") && time(r.str("birthdateText")) == 0) throw new Fail(-1, "生日格式不正确");
        if (r.has("gender") && (r.num("gender") < 0 || r.num("gender") > 2)) throw new Fail(-1, "性别不正确");
        String[][] fields = {{"avatar", "avatar"}, {"nickName", "nickName"}, {"gender", "gender"},
                {"birthdateText", "birthdate"}, {"contactMobile", "contactMobile"}};
        for (String[] f : fields) {
            if (r.has(f[0])) u.add(f[1], r.data.get(f[0]));
        }
        r.msg = "修改成功";
        return null;
    }

    static JsonElement feedback(Req r) {
        JsonObject u = r.need();
        String content = r.str("content").trim();
        if (content.isEmpty()) throw new Fail(-1, "请输入反馈内容");
        if (content.length() > 500) throw new Fail(-1, "反馈内容不能超过500字");
        r.s.t("feedback").add(obj("userId", l(u, "userId"), "content", content, "time", now("yyyy-MM-dd HH:mm")));
        r.msg = "感谢您的反馈";
        return null;
    }

    static JsonElement saveAddress(Req r) {
        JsonObject u = r.need();
        if (r.str("receiveUser").trim().isEmpty() || r.str("provinceAddr").trim().isEmpty() || r.str("detailAddr").trim().isEmpty()) {
            throw new Fail(-1, "请填写完整的收货信息");
        }
        u.addProperty("receiveMobile", mobile(r.str("receiveMobile")));
        for (String k : new String[]{"receiveUser", "provinceAddr", "detailAddr"}) u.addProperty(k, r.str(k).trim());
        r.msg = "保存成功";
        return null;
    }

    static JsonElement vipList(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : r.s.t("vipLevels")) {
            JsonObject v = e.getAsJsonObject();
            out.add(obj("coverUrl", fileUrl(r.s, s(v, "coverUrl")), "desc", s(v, "desc"), "id", l(v, "id"),
                    "level", l(v, "level"), "levelName", s(v, "levelName"), "title", s(v, "title")));
        }
        return out;
    }

    static JsonElement versionCheck(Req r) {
        JsonObject v = r.s.db.getAsJsonObject("version");
        long installed = r.lng("versionCode");
        int update = l(v, "versionCode") > installed ? 1 : 0;
        r.msg = update == 1 ? "发现新版本" : "已是最新版本";
        return obj("isUpdate", update, "downloadUrl", r.s.url() + "apk/" + s(v, "apk"), "versionCode", l(v, "versionCode"),
                "versionName", s(v, "versionName"), "upDateContent", s(v, "content"),
                "isForce", update == 1 && installed < l(v, "minVersionCode") ? 1 : 0);
    }

    /** Settings for the OSS client (AliOssBean); the expiry is in seconds, as OSSFederationToken takes it. */
    static JsonElement oss(Req r) {
        JsonObject o = r.s.db.getAsJsonObject("oss");
        // accessKeySecret and securityToken are new random values on every call, with no link to
        // accessKeyId. Credentials from Aliyun STS come as a matched set that OSS checks. These
        // work only with an endpoint that ignores them; endPoint and bucketHost point back at this
        // server.
        return obj("endPoint", r.s.url() + "oss", "accessKeyId", s(o, "accessKeyId"), "accessKeySecret", r.s.digits(16),
                "bucketName", s(o, "bucketName"), "imagePath", s(o, "imagePath"), "securityToken", UUID.randomUUID().toString(),
                "bucketHost", r.s.url() + "files/", "expiration", System.currentTimeMillis() / 1000 + 3600);
    }

    static JsonElement home(Req r) {
        JsonArray banners = new JsonArray();
        for (JsonElement e : r.s.t("banners")) {
            JsonObject b = e.getAsJsonObject();
            boolean auth = !b.get("needAuth").getAsBoolean() || (r.user != null && i(r.user, "authStatus") == 200);
            banners.add(obj("headImg", fileUrl(r.s, s(b, "headImg")), "id", l(b, "id"), "isAuth", auth, "noAuthMsg", s(b, "noAuthMsg"),
                    "bannerTitle", s(b, "bannerTitle"), "linkAddr", r.s.url() + "h5" + s(b, "linkAddr"), "channelType", l(b, "channelType")));
        }
        JsonArray types = new JsonArray();
        for (JsonElement e : r.s.t("goods")) {
            JsonObject g = e.getAsJsonObject();
            types.add(obj("goodsId", l(g, "goodsId"), "goodsSkuId", l(g, "goodsSkuId"), "goodsTypeCoverUrl", fileUrl(r.s, s(g, "goodsPic")),
                    "goodsTypeId", l(g, "goodsTypeId"), "goodsTypeName", s(g, "goodsTypeName"), "goodsUrl", goodsUrl(r.s, g)));
        }
        JsonArray rights = new JsonArray();
        for (JsonElement e : r.s.t("vipRights")) {
            JsonObject v = e.getAsJsonObject();
            rights.add(obj("vipRightIcon", fileUrl(r.s, s(v, "icon")), "vipRightName", s(v, "name"), "vipRightUrl", r.s.url() + "h5/#/vip/center",
                    "virRightId", l(v, "id"), "vipRightContent", s(v, "content")));
        }
        List<JsonObject> stores = stores(r.s, r.str("cityName"), 0, "", r.str("dimensional"), r.str("longitude"));
        boolean insured = r.user != null && !r.s.rows("orders", o -> l(o, "userId") == r.uid() && i(o, "orderType") == 4 && paid(o)).isEmpty();
        return obj("haveInsuranceGood", insured ? 1 : 0, "bannerList", banners, "goodsTypeList", types,
                "storesInfos", storeInfos(r.s, stores.subList(0, Math.min(5, stores.size())), r.str("dimensional"), r.str("longitude")),
                "vipRightList", rights);
    }

    // ------------------------------------------------------------------------------------------------ clubs

    static JsonElement cityList(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : r.s.t("cities")) {
            JsonObject c = e.getAsJsonObject();
            if (!r.s.rows("clubs", x -> l(x, "cityId") == l(c, "cityId")).isEmpty()) {
                out.add(obj("cityId", l(c, "cityId"), "adcode", s(c, "adcode"), "cityName", s(c, "cityName")));
            }
        }
        return out;
    }

    static JsonElement userSetting(Req r) {
        JsonObject club = r.user == null ? null : r.s.row("clubs", "clubId", l(r.user, "clubId"));
        if (club == null) return null;
        JsonObject city = r.s.row("cities", "cityId", l(club, "cityId"));
        return obj("adcode", s(r.user, "adcode").isEmpty() ? s(city, "adcode") : s(r.user, "adcode"), "cityId", l(city, "cityId"),
                "cityName", s(city, "cityName"), "clubDesc", s(club, "clubDesc"), "clubId", l(club, "clubId"),
                "clubLogo", fileUrl(r.s, s(club, "clubLogo")), "clubName", s(club, "clubName"));
    }

    static JsonElement settingSave(Req r) {
        JsonObject u = r.need();
        JsonObject club = r.s.row("clubs", "clubId", r.lng("clubId"));
        int status = club == null ? 0 : memberStatus(r.s, u, l(club, "clubId"));
        if (status != 100 && status != 200) throw new Fail(-1, "请先加入该俱乐部");
        u.addProperty("clubId", l(club, "clubId"));
        u.addProperty("adcode", r.has("adcode") ? r.str("adcode") : s(r.s.row("cities", "cityId", l(club, "cityId")), "adcode"));
        r.msg = "设置成功";
        return null;
    }

    static JsonElement clubGroups(Req r) {
        JsonArray groups = new JsonArray();
        for (JsonElement e : r.s.t("cities")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray clubs = new JsonArray();
            for (JsonObject club : r.s.rows("clubs", x -> l(x, "cityId") == l(c, "cityId"))) {
                if (memberStatus(r.s, r.user, l(club, "clubId")) != 0) clubs.add(clubData(r.s, club, r.user));
            }
            if (clubs.size() > 0) {
                groups.add(obj("cityId", l(c, "cityId"), "adcode", s(c, "adcode"), "cityName", s(c, "cityName"), "clubList", clubs));
            }
        }
        return obj("groupList", groups);
    }

    static JsonElement localClubs(Req r) {
        JsonObject city = first(r.s.rows("cities", c -> s(c, "adcode").equals(r.str("adcode"))));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject club : r.s.rows("clubs", x -> city != null && l(x, "cityId") == l(city, "cityId"))) {
            list.add(clubData(r.s, club, r.user));
        }
        return slice(list, r.num("index") * 10, 10);
    }

    static JsonElement myClubs(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject club : r.s.rows("clubs", x -> memberStatus(r.s, r.user, l(x, "clubId")) != 0)) out.add(clubData(r.s, club, r.user));
        return out;
    }

    static JsonElement applyClub(Req r) {
        JsonObject u = r.need();
        JsonObject club = r.s.row("clubs", "clubId", r.lng("clubId"));
        if (club == null) throw new Fail(-1, "俱乐部不存在");
        int status = memberStatus(r.s, u, l(club, "clubId"));
        if (status == 200) throw new Fail(-1, "您已加入该俱乐部");
        if (status == 100) throw new Fail(-1, "您的申请正在审核中");
        r.s.t("clubMembers").remove(first(r.s.rows("clubMembers", x -> l(x, "userId") == l(u, "userId") && l(x, "clubId") == l(club, "clubId"))));
        boolean open = club.get("open").getAsBoolean();
        r.s.t("clubMembers").add(obj("userId", l(u, "userId"), "clubId", l(club, "clubId"), "approveStatus", open ? 200 : 100));
        if (open) {
            message(r.s, l(u, "userId"), 2, 2, "加入俱乐部成功", "您已加入" + s(club, "clubName"),
                    obj("url", r.s.url() + "h5/#/club/detail", "clubId", l(club, "clubId")).toString());
        }
        r.msg = open ? "加入成功" : "申请已提交，请等待审核";
        return null;
    }

    // ------------------------------------------------------------------------------------------------ activities, messages

    static JsonElement hotActivities(Req r) {
        long clubId = r.lng("clubId");
        String adcode = r.str("adcode"), keyword = r.str("keyword").trim();
        List<JsonObject> list = r.s.rows("activities", a -> {
            JsonObject club = r.s.row("clubs", "clubId", l(a, "clubId"));
            JsonObject city = club == null ? null : r.s.row("cities", "cityId", l(club, "cityId"));
            return activityStatus(a) != 100 && (clubId > 0 ? l(a, "clubId") == clubId : adcode.isEmpty() || adcode.regionMatches(0, s(city, "adcode"), 0, 4))
                    && (keyword.isEmpty() || s(a, "activityName").contains(keyword));
        });
        list.sort(Comparator.comparing(a -> s(a, "startDate")));
        List<JsonObject> beans = new ArrayList<>();
        for (JsonObject a : list) {
            JsonObject club = r.s.row("clubs", "clubId", l(a, "clubId"));
            beans.add(obj("activityAddress", s(a, "activityAddress"), "activityCoverUrl", fileUrl(r.s, s(a, "coverUrl")),
                    "activityId", l(a, "activityId"), "activityName", s(a, "activityName"), "activityUrl", activityUrl(r.s, a),
                    "club", obj("clubId", l(club, "clubId"), "clubLogoUrl", fileUrl(r.s, s(club, "clubLogo")), "clubName", s(club, "clubName")),
                    "priceText", s(a, "price"), "startDateText", s(a, "startDate")));
        }
        return page(beans, r.num("index"), 10);
    }

    static JsonElement signUps(Req r) {
        JsonObject u = r.need();
        int length = r.num("length") > 0 ? r.num("length") : 10;
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> rows = r.s.rows("signups", x -> l(x, "userId") == l(u, "userId"));
        for (int k = rows.size() - 1; k >= 0; k--) {
            JsonObject sg = rows.get(k), a = r.s.row("activities", "activityId", l(sg, "activityId"));
            int status = activityStatus(a), approve = i(sg, "approveStatus");
            out.add(obj("activityAddress", s(a, "activityAddress"), "activityCoverUrl", fileUrl(r.s, s(a, "coverUrl")),
                    "activityId", l(a, "activityId"), "activityName", s(a, "activityName"), "activityStatus", status,
                    "activityStatusText", status == 100 ? "已结束" : "报名中", "activityUrl", activityUrl(r.s, a),
                    "approveStatus", approve, "approveStatusText", approve == 200 ? "报名成功" : approve == 100 ? "审核中"
                            : approve == -200 ? "已取消" : approve == -100 ? "未通过" : "",
                    "contactMobile", s(a, "contactMobile"), "contactUser", s(a, "contactUser"), "priceText", s(a, "price"),
                    "remark", s(sg, "remark"), "serviceMobile", s(r.s.db, "serviceMobile"), "startDateText", s(a, "startDate"),
                    "userNum", l(sg, "userNum")));
        }
        return page(out, r.num("index"), length);
    }

    static JsonElement cancelSignUp(Req r) {
        JsonObject u = r.need();
        JsonObject sg = first(r.s.rows("signups", x -> l(x, "userId") == l(u, "userId") && l(x, "activityId") == r.lng("activityId")));
        if (sg == null || (i(sg, "approveStatus") != 100 && i(sg, "approveStatus") != 200)) throw new Fail(-1, "没有可取消的报名");
        if (activityStatus(r.s.row("activities", "activityId", l(sg, "activityId"))) == 100) throw new Fail(-1, "活动已结束，无法取消");
        sg.addProperty("approveStatus", -200);
        r.msg = "已取消报名";
        return null;
    }

    static JsonElement unreadCount(Req r) {
        return obj("count", r.user == null ? 0 : r.s.rows("messages", x -> l(x, "userId") == r.uid() && i(x, "readStatus") == 0).size());
    }

    static JsonElement messages(Req r) {
        List<JsonObject> rows = r.s.rows("messages", x -> l(x, "userId") == r.uid());
        rows.sort((a, b) -> Long.compare(l(b, "messagePushId"), l(a, "messagePushId")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : rows) {
            out.add(obj("param", s(m, "param"), "messageContent", s(m, "messageContent"), "messagePushId", l(m, "messagePushId"),
                    "messageTitle", s(m, "messageTitle"), "messageType", l(m, "messageType"), "readStatus", l(m, "readStatus"),
                    "sendTimeText", s(m, "sendTime"), "messageSubType", l(m, "messageSubType")));
        }
        JsonObject page = page(out, r.num("index"), 10);
        // the messages of the page are read from now on; the page shows them as they were
        for (int k = r.num("index") * 10; k < rows.size() && k < r.num("index") * 10 + 10; k++) rows.get(k).addProperty("readStatus", 1);
        return page;
    }

    static JsonElement readMessage(Req r) {
        JsonObject u = r.need();
        JsonObject m = first(r.s.rows("messages", x -> l(x, "userId") == l(u, "userId") && l(x, "messagePushId") == r.lng("messagePushId")));
        if (m == null) throw new Fail(-1, "消息不存在");
        m.addProperty("readStatus", 1);
        return null;
    }

    // ------------------------------------------------------------------------------------------------ authentication, cars

    /** UserAuthBean and SearchAuthBean share the path and the shape; with a carId the car's status, else the best car's. */
    static JsonElement authStatus(Req r) {
        JsonObject u = r.need();
        JsonObject car = r.has("carId") ? ownCar(r, r.lng("carId")) : null;
        if (car == null) {
            car = first(r.s.rows("cars", c -> l(c, "userId") == l(u, "userId") && i(c, "authStatus") == 200));
            if (car == null) car = defaultCar(r.s, u);
        }
        return obj("carAuthRemark", s(car, "authRemark"), "carAuthStatus", car == null ? 0 : i(car, "authStatus"),
                "userAuthRemark", s(u, "authRemark"), "userAuthStatus", i(u, "authStatus"));
    }

    static JsonElement idCardInfo(Req r) {
        JsonObject u = r.need();
        JsonObject o = obj("authStatus", i(u, "authStatus"), "authStatusText", authText(i(u, "authStatus")),
                "idcardNo", s(u, "idcardNo"), "realName", s(u, "realName"));
        for (String k : new String[]{"driverLicenceCopy", "driverLicence", "idcardBack", "idcardFront"}) {
            o.addProperty(k + "Pic", s(u, k + "Pic"));
            o.addProperty(k + "Url", fileUrl(r.s, s(u, k + "Pic")));
        }
        return o;
    }

    /** Real-name authentication: checked on submission (name, GB 11643 ID number, both ID card sides). */
    static JsonElement authUser(Req r) {
        JsonObject u = r.need();
        if (i(u, "authStatus") == 200) throw new Fail(-1, "您已完成实名认证");
        String name = r.str("realName").trim(), no = r.str("idcardNo").trim().toUpperCase();
        if (name.isEmpty() || no.isEmpty()) throw new Fail(-1, "请填写姓名和身份证号");
        if (!idCardValid(no)) throw new Fail(-1, "身份证号码有误");
        if (!r.has("idcardFrontPic") || !r.has("idcardBackPic")) throw new Fail(-1, "请上传身份证正反面照片");
        u.addProperty("realName", name);
        u.addProperty("idcardNo", no);
        for (String k : new String[]{"idcardFrontPic", "idcardBackPic", "driverLicencePic", "driverLicenceCopyPic"}) {
            u.addProperty(k, r.str(k));
        }
        u.addProperty("authStatus", 200);
        u.addProperty("authRemark", "");
        r.msg = "实名认证成功";
        return null;
    }

    /** Adds (no carId) or changes a car; checked on submission: plate, model, VIN and licence photo. */
    static JsonElement authCar(Req r) {
        JsonObject u = r.need();
        JsonObject car = r.has("carId") && r.lng("carId") > 0 ? ownCar(r, r.lng("carId")) : null;
        JsonObject area = r.s.row("carNoAreas", "carNoAreaId", r.lng("carNoAreaId"));
        String no = r.str("carNo").trim().toUpperCase(), vin = r.str("vinNo").trim().toUpperCase();
        if (area == null || !no.matches("[A-Z][A-Z0-9]{4,5}")) throw new Fail(-1, "请填写正确的车牌号");
        JsonObject type = r.s.row("carModels", "id", r.lng("carTypeId"));
        JsonObject series = type == null ? null : r.s.row("carModels", "id", l(type, "parentId"));
        if (series == null || l(series, "parentId") == 0) throw new Fail(-1, "请选择车型");
        if (!vin.matches("[A-HJ-NPR-Z0-9]{17}")) throw new Fail(-1, "请填写正确的17位车架号");
        if (!r.has("drivingLicencePic")) throw new Fail(-1, "请上传行驶证照片");
        long carId = car == null ? r.s.nextId("cars", "carId") : l(car, "carId");
        if (!r.s.rows("cars", c -> l(c, "userId") == l(u, "userId") && l(c, "carId") != carId
                && l(c, "carNoAreaId") == l(area, "carNoAreaId") && s(c, "carNo").equals(no)).isEmpty()) {
            throw new Fail(-1, "该车辆已添加");
        }
        if (car == null) {
            boolean first = r.s.rows("cars", c -> l(c, "userId") == l(u, "userId")).isEmpty();
            car = obj("carId", carId, "userId", l(u, "userId"), "driveDistance", "0", "default", first);
            r.s.t("cars").add(car);
        }
        car.addProperty("carNoAreaId", l(area, "carNoAreaId"));
        car.addProperty("carNo", no);
        car.addProperty("typeId", l(type, "id"));
        car.addProperty("vinNo", vin);
        car.addProperty("engineNo", r.str("engineNo").trim());
        car.addProperty("registerDate", r.str("registerDateText"));
        car.addProperty("drivingLicencePic", r.str("drivingLicencePic"));
        car.addProperty("authStatus", 200);
        car.addProperty("authRemark", "");
        message(r.s, l(u, "userId"), 2, 5, "车辆认证通过", "您的车辆 " + s(area, "carNoArea") + no + " 已通过认证",
                obj("carId", carId).toString());
        r.msg = "车辆认证成功";
        return obj("carId", carId);
    }

    static JsonElement carNoAreas(Req r) {
        return r.s.t("carNoAreas").deepCopy();
    }

    static JsonElement brands(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject b : r.s.rows("carModels", x -> l(x, "parentId") == 0)) {
            out.add(obj("brandId", l(b, "id"), "brandName", s(b, "name"), "brandLogo", fileUrl(r.s, s(b, "logo"))));
        }
        return out;
    }

    /** Children of a brand (its series) or of a series (its types), grouped as the list shows them. */
    static JsonElement carTypes(Req r) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject c : r.s.rows("carModels", x -> l(x, "parentId") == r.lng("parentId") && r.lng("parentId") > 0)) {
            groups.computeIfAbsent(s(c, "group"), g -> new JsonArray()).add(obj("typeId", l(c, "id"), "typeName", s(c, "name")));
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) out.add(obj("groupChildList", g.getValue(), "groupName", g.getKey()));
        return out;
    }

    static JsonElement carList(Req r) {
        JsonObject u = r.need();
        List<JsonObject> cars = r.s.rows("cars", c -> l(c, "userId") == l(u, "userId"));
        cars.sort((a, b) -> Boolean.compare(b.get("default").getAsBoolean(), a.get("default").getAsBoolean()));
        JsonArray out = new JsonArray();
        for (JsonObject c : cars) out.add(carListBean(r.s, c));
        return out;
    }

    static JsonElement setDefaultCar(Req r) {
        JsonObject car = ownCar(r, r.lng("carId"));
        for (JsonObject c : r.s.rows("cars", x -> l(x, "userId") == l(car, "userId"))) c.addProperty("default", c == car);
        r.msg = "设置成功";
        return null;
    }

    static JsonElement deleteCar(Req r) {
        JsonObject car = ownCar(r, r.lng("carId"));
        if (!r.s.rows("orders", o -> l(o, "carId") == l(car, "carId") && !s(o, "deviceNo").isEmpty()).isEmpty()) {
            r.msg = "该车辆已绑定设备";
            return obj("message", "该车辆已绑定设备，如需删除请联系客服：", "mobile", s(r.s.db, "serviceMobile"), "status", 1);
        }
        r.s.t("cars").remove(car);
        List<JsonObject> rest = r.s.rows("cars", c -> l(c, "userId") == l(car, "userId"));
        if (car.get("default").getAsBoolean() && !rest.isEmpty()) rest.get(0).addProperty("default", true);
        r.msg = "删除成功";
        return obj("message", "删除成功", "mobile", "", "status", 0);
    }

    /** The default car with its devices and driving figures (GarageBean); none for a guest or a user without a car. */
    static JsonElement garage(Req r) {
        JsonObject car = r.user == null ? null : defaultCar(r.s, r.user);
        if (car == null) return null;
        JsonObject c = carListBean(r.s, car);
        JsonArray goods = new JsonArray();
        int bound = 0, needActive = 0;
        String idasNo = "";
        for (JsonObject g : r.s.rows("goods", x -> x.get("device").getAsBoolean())) {
            boolean virtual = i(g, "virtualType") == 1;
            List<JsonObject> orders = r.s.rows("orders", o -> l(o, "userId") == r.uid() && paid(o) && hasGoods(o, l(g, "goodsId"))
                    && (virtual || i(o, "orderStatus") == 100 || l(o, "carId") == l(car, "carId")));
            JsonObject o = orders.isEmpty() ? null : orders.get(orders.size() - 1);
            boolean active = o != null && (virtual ? !s(o, "activeImei").isEmpty() : !s(o, "deviceNo").isEmpty());
            if (o != null && virtual) {
                idasNo = s(o, "orderNo");
                needActive = active ? 0 : 1;
            }
            if (active && !virtual) bound = 1;
            goods.add(obj("activeStatus", active ? 1 : 0, "activeStatusText", active ? "已激活" : "未激活",
                    "deviceExpiredDateText", o == null ? "" : plusYear(s(o, "payTime")), "deviceId", o == null ? null : l(o, "orderId"),
                    "deviceNo", o == null ? "" : virtual ? s(o, "orderNo") : s(o, "deviceNo"), "deviceStatus", active ? 1 : 0,
                    "deviceStatusText", active ? "在线" : "离线", "goodsDesc", s(g, "goodsDesc"), "goodsId", l(g, "goodsId"),
                    "goodsTypeId", l(g, "goodsTypeId"), "goodsSkuId", l(g, "goodsSkuId"), "goodsName", s(g, "goodsName"),
                    "goodsPic", fileUrl(r.s, s(g, "goodsPic")), "goodsPriceText", "¥" + s(g, "price"), "goodsUrl", goodsUrl(r.s, g),
                    "buyStatus", o == null ? 0 : 1));
        }
        List<JsonObject> trips = r.s.rows("trips", x -> l(x, "carId") == l(car, "carId"));
        BigDecimal km = BigDecimal.ZERO;
        long minutes = 0, score = 0;
        for (JsonObject t : trips) {
            km = km.add(d(t, "km"));
            minutes += l(t, "minutes");
            score += l(t, "score");
        }
        return obj("carAuthStatus", c.get("authStatus"), "carAuthStatusText", c.get("authStatusText"), "carDefaultStatus", 1,
                "carId", l(car, "carId"), "carName", c.get("carName"), "carNo", c.get("carNo"), "contactMobile", s(r.user, "contactMobile"),
                "driveDateText", trips.isEmpty() ? "" : s(trips.get(trips.size() - 1), "date"), "driveDistance", km.toPlainString(),
                "drivePoint", trips.isEmpty() ? "0" : String.valueOf(score / trips.size()),
                "driveReportUrl", r.s.url() + "h5/#/car/report/week", "driveTime", minutes / 60 + "小时" + minutes % 60 + "分钟",
                "goodsList", goods, "helpMobile", s(r.s.db, "helpMobile"), "midasUrl", r.s.url() + "h5/#/goods/detail?goodsId=2",
                "serviceUrl", r.s.url() + "h5/#/vip/center", "seriesLogo", c.get("seriesLogo"),
                "existence", i(car, "authStatus") == -100 ? 1 : 0, "bindStatus", bound, "orderDeviceNo", idasNo, "needActive", needActive);
    }

    static JsonElement bindCar(Req r) {
        JsonObject car = defaultCar(r.s, r.need());
        if (car == null) return null;
        JsonObject c = carListBean(r.s, car);
        return obj("carId", String.valueOf(l(car, "carId")), "carName", c.get("carName"), "carNo", c.get("carNo"),
                "seriesLogo", c.get("seriesLogo"), "authStatus", i(car, "authStatus"));
    }

    /** Activates a bought I-Das on the phone that sends its IMEI. */
    static JsonElement activateIdas(Req r) {
        JsonObject u = r.need();
        JsonObject o = first(r.s.rows("orders", x -> l(x, "userId") == l(u, "userId") && paid(x) && s(x, "orderNo").equals(r.str("orderDeviceNo"))
                && hasVirtualDevice(r.s, x)));
        if (o == null) throw new Fail(-1, "未找到可激活的I-Das");
        if (!r.has("imei")) throw new Fail(-1, "无法获取手机标识");
        if (!s(o, "activeImei").isEmpty() && !s(o, "activeImei").equals(r.str("imei"))) throw new Fail(-1, "该I-Das已在其他手机激活");
        o.addProperty("activeImei", r.str("imei"));
        r.msg = "激活成功";
        return null;
    }

    static JsonElement checkDeviceCode(Req r) {
        r.need();
        return obj("deviceCode", freeDevice(r.s, r.str("deviceCode").trim()));
    }

    static JsonElement safeTravel(Req r) {
        JsonObject car = r.user == null ? null : defaultCar(r.s, r.user);
        List<JsonObject> trips = car == null ? new ArrayList<>() : r.s.rows("trips", x -> l(x, "carId") == l(car, "carId"));
        if (trips.isEmpty()) return null;
        JsonObject t = trips.get(trips.size() - 1);
        return obj("driveDate", s(t, "date"), "driveLength", s(t, "km"), "driveScore", s(t, "score"), "driveTime", s(t, "minutes"));
    }

    static JsonElement carDots(Req r) {
        JsonObject u = r.need();
        int type = r.num("recordType"), length = r.num("length") > 0 ? r.num("length") : 10;
        long sum = 0;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject x : r.s.rows("carDots", x -> l(x, "userId") == l(u, "userId"))) {
            sum += l(x, "carDotNum");
            if (type <= 0 || i(x, "recordType") == type) list.add(0, x.deepCopy());
        }
        for (JsonObject x : list) x.remove("userId");
        JsonObject p = page(list, r.num("index"), length);
        p.addProperty("carDotSum", sum);
        return p;
    }

    // ------------------------------------------------------------------------------------------------ orders

    static JsonElement settlementInit(Req r) {
        JsonObject u = r.need();
        List<JsonObject> goods = goodsOf(r, r.data.getAsJsonArray("goodsIdList"));
        BigDecimal deal = sum(goods, "price"), coupon = coupon(r, goods);
        JsonObject car = defaultCar(r.s, u);
        return obj("couponId", coupon.signum() > 0 ? r.lng("insuranceOrderId") : 0, "couponPriceText", money(coupon),
                "dealPriceText", money(deal.subtract(coupon)), "defaultCar", car == null ? null : carListBean(r.s, car),
                "goodsList", goodsBeans(r.s, goods),
                "mobile", s(u, "receiveMobile").isEmpty() ? s(u, "mobile") : s(u, "receiveMobile"),
                "receiveAddress", s(u, "provinceAddr") + s(u, "detailAddr"), "receiveUser", s(u, "receiveUser"),
                "virtualType", l(goods.get(0), "virtualType"));
    }

    static JsonElement commitOrder(Req r) {
        JsonObject u = r.need();
        List<JsonObject> goods = goodsOf(r, r.data.getAsJsonArray("goodsIdList"));
        boolean physical = false, device = false;
        for (JsonObject g : goods) {
            physical |= i(g, "virtualType") == 0;
            device |= g.get("device").getAsBoolean();
        }
        if (physical && (r.str("receiveUser").trim().isEmpty() || r.str("receiveAddress").trim().isEmpty())) {
            throw new Fail(-1, "请填写收货信息");
        }
        if (physical || r.has("mobile")) mobile(r.str("mobile"));
        JsonObject car = r.s.row("cars", "carId", r.lng("carId"));
        if (device && (car == null || l(car, "userId") != l(u, "userId") || i(car, "authStatus") != 200)) {
            throw new Fail(-1, "请选择已认证的车辆");
        }
        BigDecimal deal = sum(goods, "price"), coupon = coupon(r, goods), total = deal.subtract(coupon);
        JsonArray ids = new JsonArray();
        for (JsonObject g : goods) ids.add(l(g, "goodsId"));
        JsonObject o = obj("orderId", r.s.nextId("orders", "orderId"), "orderNo", now("yyyyMMddHHmmss") + r.s.digits(4),
                "userId", l(u, "userId"), "orderType", l(goods.get(0), "orderType"), "goodsIds", ids, "dealPrice", money(deal),
                "couponPrice", money(coupon), "totalPrice", money(total), "orderStatus", 0, "carId", car == null ? 0 : l(car, "carId"),
                "deviceNo", "", "createTime", now("yyyy-MM-dd HH:mm"), "payTime", "", "receiveUser", r.str("receiveUser").trim(),
                "receiveMobile", r.str("mobile"), "receiveAddress", r.str("receiveAddress").trim(), "imei", r.str("imei"),
                "activeImei", "", "recommendCode", r.str("recommendCode"),
                "insuranceOrderId", coupon.signum() > 0 ? r.lng("insuranceOrderId") : 0);
        r.s.t("orders").add(o);
        if (total.signum() == 0) settleOrder(r.s, o);
        r.msg = "下单成功";
        return obj("dealPriceText", money(total), "orderNo", s(o, "orderNo"), "orderId", l(o, "orderId"),
                "needPay", total.signum() > 0 ? 1 : 0, "deviceNo", s(o, "deviceNo"));
    }

    static JsonElement wxPay(Req r) {
        JsonObject o = unpaidOrder(r);
        String nonce = r.s.digits(16), stamp = String.valueOf(System.currentTimeMillis() / 1000);
        String prepay = "wx" + s(o, "orderNo");
        // appid is a fixed string, and sign is a SHA-256 hash of the joined prepay id, nonce,
        // timestamp, total and partner key. WeChat Pay instead needs the registered app's id and a
        // signature made by its own signing scheme, which it verifies before it shows the payment.
        return obj("appid", "wx-local", "partnerid", s(r.s.db, "partnerId"), "prepayid", prepay, "packageValue", "Sign=WXPay",
                "noncestr", nonce, "timestamp", stamp,
                "sign", sha256(prepay + nonce + stamp + s(o, "totalPrice") + s(r.s.db, "partnerKey")));
    }

    static JsonElement orderList(Req r) {
        JsonObject u = r.need();
        int status = r.num("orderStatus");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : r.s.rows("orders", x -> l(x, "userId") == l(u, "userId") && !x.has("deleted")
                && (status == 2000 || i(x, "orderStatus") == status))) {
            List<JsonObject> goods = goodsOfOrder(r.s, o);
            out.add(0, obj("dealPriceText", s(o, "totalPrice"), "goodsList", goodsBeans(r.s, goods), "orderCreateTime", s(o, "createTime"),
                    "orderNo", s(o, "orderNo"), "orderId", l(o, "orderId"), "orderStatus", l(o, "orderStatus"),
                    "orderStatusText", orderStatusText(i(o, "orderStatus")), "contactMobile", s(r.s.db, "serviceMobile"),
                    "orderType", l(o, "orderType"), "sweepPic", fileUrl(r.s, s(goods.get(0), "goodsPic"))));
        }
        return page(out, r.num("index"), 10);
    }

    static JsonElement orderDetail(BackendServer s, JsonObject o) {
        List<JsonObject> goods = goodsOfOrder(s, o);
        JsonObject car = s.row("cars", "carId", l(o, "carId"));
        JsonObject u = s.row("users", "userId", l(o, "userId"));
        JsonObject club = s.row("clubs", "clubId", l(u, "clubId"));
        return obj("bindCarName", car == null ? "" : s(carListBean(s, car), "carName"), "clubName", s(club, "clubName"),
                "couponPriceText", s(o, "couponPrice"), "createTimeText", s(o, "createTime"), "dealPriceText", s(o, "totalPrice"),
                "freightText", "0.00", "goodsList", goodsBeans(s, goods), "installAddress", "", "installMobile", s(s.db, "serviceMobile"),
                "orderNo", s(o, "orderNo"), "orderId", l(o, "orderId"), "orderType", l(o, "orderType"),
                "receiveAddress", s(o, "receiveAddress"), "receiveMobile", s(o, "receiveMobile"), "receiveUser", s(o, "receiveUser"),
                "totalPriceText", s(o, "dealPrice"), "orderStatus", l(o, "orderStatus"), "orderStatusText", orderStatusText(i(o, "orderStatus")),
                "contactMobile", s(s.db, "serviceMobile"), "sweepPic", fileUrl(s, s(goods.get(0), "goodsPic")),
                "virtualType", l(goods.get(0), "virtualType"));
    }

    static JsonElement cancelOrder(Req r) {
        JsonObject o = ownOrder(r, r.lng("orderId"));
        if (i(o, "orderStatus") != 0) throw new Fail(-1, "该订单不能取消");
        o.addProperty("orderStatus", -100);
        r.msg = "订单已取消";
        return null;
    }

    static JsonElement deleteOrder(Req r) {
        JsonObject o = ownOrder(r, r.lng("orderId"));
        if (i(o, "orderStatus") != -100) throw new Fail(-1, "只能删除已取消的订单");
        o.addProperty("deleted", true);
        r.msg = "订单已删除";
        return null;
    }

    static JsonElement bindDevice(Req r) {
        JsonObject o = ownOrder(r, r.lng("orderId"));
        if (i(o, "orderStatus") != 100) throw new Fail(-1, "该订单无需绑定设备");
        JsonObject car = r.s.row("cars", "carId", r.lng("carId"));
        if (car == null || l(car, "userId") != r.uid() || i(car, "authStatus") != 200) throw new Fail(-1, "请选择已认证的车辆");
        o.addProperty("deviceNo", freeDevice(r.s, r.str("activeCode").trim()));
        o.addProperty("carId", l(car, "carId"));
        o.addProperty("orderStatus", 200);
        r.msg = "绑定成功";
        return null;
    }

    static JsonElement insuranceHome(Req r) {
        JsonObject o = insuranceOrder(r);
        JsonObject g = first(r.s.rows("goods", x -> x.has("insuranceOffer")));
        boolean bought = !r.s.rows("orders", x -> l(x, "userId") == r.uid() && paid(x) && l(x, "insuranceOrderId") == l(o, "orderId")).isEmpty();
        return obj("isBindInsuranceOrder", s(o, "insuranceOrderNo").isEmpty() ? "0" : "1", "isBuyCheapGoods", bought ? "1" : "0",
                "scoreNum", money(points(r.s, r.user)), "storePrice", s(g, "price"), "cheapPrice", s(g, "cheapPrice"),
                "goodsId", s(g, "goodsId"), "goodsName", s(g, "goodsName"), "goodsImg", fileUrl(r.s, s(g, "goodsPic")),
                "goodsUrl", g == null ? "" : goodsUrl(r.s, g) + "&insuranceOrderId=" + l(o, "orderId"));
    }

    static JsonElement consultation(Req r) {
        JsonObject o = insuranceOrder(r);
        if (!r.s.rows("consultations", x -> l(x, "orderId") == l(o, "orderId")).isEmpty()) throw new Fail(-1, "您已提交过咨询，请耐心等待");
        r.s.t("consultations").add(obj("userId", r.uid(), "orderId", l(o, "orderId"), "mobile", s(r.user, "mobile"),
                "time", now("yyyy-MM-dd HH:mm")));
        r.msg = "提交成功，客服将尽快与您联系";
        return null;
    }

    static JsonElement bindInsurance(Req r) {
        JsonObject o = insuranceOrder(r);
        if (!r.has("insuranceOrderNo")) throw new Fail(-1, "请填写保单号");
        if (!r.has("insuranceOrderImg")) throw new Fail(-1, "请上传保单照片");
        o.addProperty("insuranceOrderNo", r.str("insuranceOrderNo").trim());
        o.addProperty("insuranceOrderImg", r.str("insuranceOrderImg"));
        r.msg = "绑定成功";
        return null;
    }

    // ------------------------------------------------------------------------------------------------ discount points

    /** The tab's tag filter comes in the request's orderId: -1 all, 2 points from goods bought, 0 and 1 exchanges (none kept). */
    static JsonElement scoreRecords(Req r) {
        JsonObject u = r.need();
        long type = r.lng("orderId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : r.s.rows("scores", x -> l(x, "userId") == l(u, "userId") && (type < 0 || type == 2))) {
            int st = scoreStatus(x);
            out.add(0, obj("expireTime", s(x, "expireTime"), "obtainReason", s(x, "obtainReason"), "orderId", l(x, "orderId"),
                    "statusNotes", st == 1 ? "有效" : st == 2 ? "已过期" : "已作废", "status", st, "obtainProfit", s(x, "obtainProfit")));
        }
        return obj("userTotalScore", money(points(r.s, u)), "appOrderDiscountVOList", pageNo(out, r.num("pageNo"), r.num("pageSize")));
    }

    static JsonElement scoreConsumes(Req r) {
        JsonObject u = r.need();
        JsonObject x = first(r.s.rows("scores", y -> l(y, "userId") == l(u, "userId") && l(y, "orderId") == r.lng("orderId")));
        if (x == null) throw new Fail(-1, "记录不存在");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : r.s.rows("consumes", y -> l(y, "scoreId") == l(x, "id"))) {
            out.add(0, obj("consumeProfit", s(c, "amount"), "consumeTime", s(c, "time"), "storeName", s(c, "storeName")));
        }
        return obj("expireTime", s(x, "expireTime"), "obtainProfit", s(x, "obtainProfit"),
                "orderCreateTime", s(r.s.row("orders", "orderId", l(x, "orderId")), "createTime"), "orderNo", s(x, "orderNo"),
                "surplusProfit", scoreStatus(x) == 1 ? s(x, "surplus") : "0.00",
                "appDiscountConsumeOrderVOList", pageNo(out, r.num("pageNo"), r.num("pageSize")));
    }

    static JsonElement scoreIncome(Req r) {
        JsonObject u = r.need();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : r.s.rows("scores", y -> l(y, "userId") == l(u, "userId"))) {
            out.add(0, obj("scoreName", s(x, "obtainReason"), "scoreNum", s(x, "obtainProfit"), "scoreTime", s(x, "createTime"),
                    "scoreValue", scoreStatus(x) == 1 ? s(x, "surplus") : "0.00"));
        }
        return obj("totalSurplusScore", money(points(r.s, u)), "scoreList", pageNo(out, r.num("pageNo"), r.num("pageSize")),
                "publicGoodsNum", String.valueOf(r.s.rows("orders", o -> l(o, "userId") == l(u, "userId") && paid(o)).size()));
    }

    // ------------------------------------------------------------------------------------------------ stores, paying a store

    static JsonElement storeList(Req r) {
        List<JsonObject> list = stores(r.s, r.str("cityName"), r.num("storeType"), "", r.str("dimensionalCoordinates"),
                r.str("longitudeCoordinates"));
        return pageNo(storeInfos(r.s, list, r.str("dimensionalCoordinates"), r.str("longitudeCoordinates")), r.num("pageNo"), r.num("pageSize"));
    }

    static JsonElement searchStores(Req r) {
        List<JsonObject> list = stores(r.s, r.str("cityName"), 0, r.str("searchContent").trim(), r.str("dimensional"), r.str("longitude"));
        return obj("nearStores", pageNo(storeInfos(r.s, list, r.str("dimensional"), r.str("longitude")), r.num("pageNo"), r.num("pageSize")));
    }

    static JsonElement storeDetail(Req r) {
        JsonObject st = approvedStore(r.s, r.lng("storeId"));
        long dist = distance(st, r.str("dimensionalCoordinates"), r.str("longitudeCoordinates"));
        String[] hours = s(st, "businessTime").split("-");
        String t = now("HH:mm");
        boolean open = hours.length == 2 && t.compareTo(hours[0]) >= 0 && t.compareTo(hours[1]) < 0;
        return obj("businessTime", s(st, "businessTime"), "dimensionalCoordinates", s(st, "lat"), "longitudeCoordinates", s(st, "lng"),
                "storeAddr", s(st, "storeAddr"), "storeDistance", dist < 0 ? "" : String.valueOf(dist),
                "storeHeadImg", fileUrl(r.s, s(st, "storeHeadImg")), "storeMobile", s(st, "storeMobile"), "storeName", s(st, "storeName"),
                "storeTypeNotes", storeTypeName(i(st, "storeType")), "storeDiscountList", discounts(st, false), "isBusinessOn", open ? 1 : 0);
    }

    static JsonElement payBase(Req r) {
        JsonObject u = r.need();
        JsonObject st = approvedStore(r.s, r.lng("userStoreId"));
        return obj("userDiscountProfitNum", money(points(r.s, u)), "storeDiscountList", discounts(st, false));
    }

    /** A bill at a store; the discount is worked out again as MoneyDisposeUtil does, and a mismatch answers 1. */
    static JsonElement createBill(Req r) {
        JsonObject u = r.need();
        JsonObject st = approvedStore(r.s, r.lng("userStoreId"));
        BigDecimal pay = r.dec("shouldReceivePrice").setScale(2, RoundingMode.HALF_EVEN);
        if (pay.signum() <= 0) throw new Fail(-1, "请输入正确的金额");
        BigDecimal discount = BigDecimal.ZERO;
        if (r.has("storeDiscountId") && r.lng("storeDiscountId") > 0) {
            JsonObject ds = null;
            for (JsonElement e : arr(st, "discounts")) {
                if (l(e.getAsJsonObject(), "id") == r.lng("storeDiscountId")) ds = e.getAsJsonObject();
            }
            if (ds == null) throw new Fail(1, "门店优惠已变更，请重新确认");
            discount = prefer(i(ds, "discountType"), pay, d(ds, "consumeMoney"), d(ds, "discountMoney"), points(r.s, u))
                    .setScale(2, RoundingMode.HALF_EVEN);
        }
        BigDecimal total = pay.subtract(discount);
        if (discount.compareTo(r.dec("discountPrice")) != 0 || total.compareTo(r.dec("totalPrice")) != 0) {
            throw new Fail(1, "优惠金额已变更，应付" + money(total) + "元，请重新确认");
        }
        JsonObject b = obj("payBillId", r.s.nextId("bills", "payBillId"), "payBillNo", "B" + now("yyyyMMddHHmmss") + r.s.digits(4),
                "userId", l(u, "userId"), "storeId", l(st, "id"), "shouldReceivePrice", money(pay), "discountPrice", money(discount),
                "totalPrice", money(total), "discountProfitNum", money(discount), "payStatus", "0",
                "createTime", now("yyyy-MM-dd HH:mm"), "payTime", "");
        r.s.t("bills").add(b);
        r.msg = "下单成功";
        if (total.signum() == 0) {
            settleBill(r.s, b);
            return obj("aliPayParam", "");
        }
        return obj("aliPayParam", alipayParam(r.s, b));
    }

    static JsonElement billPayParam(Req r) {
        JsonObject b = ownBill(r, "payBillId", r.str("payBillId"));
        if (!"0".equals(s(b, "payStatus"))) throw new Fail(-1, "该账单无需支付");
        return obj("aliPayParam", alipayParam(r.s, b));
    }

    static JsonElement cancelBill(Req r) {
        JsonObject b = ownBill(r, "payBillId", r.str("payBillId"));
        if (!"0".equals(s(b, "payStatus"))) throw new Fail(-1, "该账单不能取消");
        b.addProperty("payStatus", "2");
        r.msg = "已取消";
        return null;
    }

    static JsonElement deleteBill(Req r) {
        JsonObject b = ownBill(r, "payBillNo", r.str("payBillNo"));
        if (!"2".equals(s(b, "payStatus"))) throw new Fail(-1, "只能删除已取消的账单");
        r.s.t("bills").remove(b);
        r.msg = "删除成功";
        return null;
    }

    static JsonElement bills(Req r) {
        JsonObject u = r.need();
        List<JsonObject> rows = r.s.rows("bills", b -> l(b, "userId") == l(u, "userId"));
        rows.sort((a, b) -> s(b, "createTime").compareTo(s(a, "createTime")));
        Map<String, JsonArray> days = new LinkedHashMap<>();
        for (JsonElement e : pageNo(rows, r.num("pageNo"), r.num("pageSize"))) {
            JsonObject b = e.getAsJsonObject(), st = r.s.row("stores", "id", l(b, "storeId"));
            String day = s(b, "createTime").substring(0, 10);
            days.computeIfAbsent(day, k -> new JsonArray()).add(obj("storeHeadImg", fileUrl(r.s, s(st, "storeHeadImg")),
                    "storeName", s(st, "storeName"), "payStatus", s(b, "payStatus"), "payStatusNote", billStatusText(s(b, "payStatus")),
                    "createTime", s(b, "createTime"), "receiveDate", day, "totalPrice", s(b, "totalPrice"), "payBillNo", s(b, "payBillNo")));
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : days.entrySet()) out.add(obj("receiveDate", e.getKey(), "billrecordResultVOList", e.getValue()));
        return out;
    }

    static JsonElement billDetail(BackendServer s, JsonObject b) {
        return obj("storeName", s(s.row("stores", "id", l(b, "storeId")), "storeName"), "payBillNo", s(b, "payBillNo"),
                "payStatus", s(b, "payStatus"), "shouldReceivePrice", s(b, "shouldReceivePrice"), "discountPrice", s(b, "discountPrice"),
                "totalPrice", s(b, "totalPrice"), "discountProfitNum", s(b, "discountProfitNum"), "createTime", s(b, "createTime"),
                "payBillId", s(b, "payBillId"));
    }

    // ------------------------------------------------------------------------------------------------ a merchant's store

    static JsonElement storeApply(Req r) {
        JsonObject u = r.need();
        JsonObject st = storeOf(r.s, u);
        if (st != null && !"3".equals(s(st, "auditStatus"))) throw new Fail(-1, "您已提交过店铺申请");
        for (String k : new String[]{"storeName", "storeAddr", "businessTime", "storeMobile", "storeHeadImg", "storeLicenseImg", "cityName"}) {
            if (!r.has(k)) throw new Fail(-1, "请完善店铺信息");
        }
        if (r.num("storeType") < 1 || r.num("storeType") > 4) throw new Fail(-1, "请选择店铺类型");
        if (st == null) {
            st = obj("id", r.s.nextId("stores", "id"), "ownerUserId", l(u, "userId"), "balance", "0.00", "alipayAccount", "",
                    "alipayTrueName", "", "payPwd", "", "discounts", new JsonArray());
            r.s.t("stores").add(st);
        }
        String[][] fields = {{"storeName", "storeName"}, {"storeType", "storeType"}, {"storeAddr", "storeAddr"},
                {"businessTime", "businessTime"}, {"storeMobile", "storeMobile"}, {"storeHeadImg", "storeHeadImg"},
                {"storeLicenseImg", "storeLicenseImg"}, {"provinceName", "provinceName"}, {"cityName", "cityName"},
                {"districtName", "districtName"}, {"districtCode", "districtCode"}, {"dimensionalCoordinates", "lat"},
                {"longitudeCoordinates", "lng"}};
        for (String[] f : fields) st.addProperty(f[1], r.str(f[0]));
        st.addProperty("auditStatus", "1");
        r.msg = "申请已提交，请等待审核";
        return null;
    }

    static JsonElement storeDashboard(Req r) {
        JsonObject st = ownStore(r, r.lng("userStoreId"));
        List<JsonObject> paid = r.s.rows("bills", b -> l(b, "storeId") == l(st, "id") && "1".equals(s(b, "payStatus")));
        String today = now("yyyy-MM-dd");
        List<JsonObject> todays = new ArrayList<>();
        for (JsonObject b : paid) if (s(b, "payTime").startsWith(today)) todays.add(b);
        return obj("storeInfo", obj("data", obj("businessTime", s(st, "businessTime"), "storeAddr", s(st, "storeAddr"),
                        "storeHeadImg", fileUrl(r.s, s(st, "storeHeadImg")), "storeMobile", s(st, "storeMobile"), "storeName", s(st, "storeName"))),
                "allOrderIncome", obj("data", money(sum(paid, "totalPrice"))), "allOrderNumber", obj("data", String.valueOf(paid.size())),
                "todayOrderNumber", obj("data", String.valueOf(todays.size())), "todayOrderIncome", obj("data", money(sum(todays, "totalPrice"))));
    }

    static JsonElement storeDay(Req r) {
        JsonObject st = ownStore(r, r.lng("userStoreId"));
        String day = r.str("date");
        List<JsonObject> paid = r.s.rows("bills", b -> l(b, "storeId") == l(st, "id") && "1".equals(s(b, "payStatus"))
                && s(b, "payTime").startsWith(day));
        JsonArray list = new JsonArray();
        for (JsonObject b : paid) list.add(obj("payBillNo", s(b, "payBillNo"), "totalPrice", s(b, "totalPrice"), "payTime", s(b, "payTime")));
        return obj("date", day, "orderNumber", paid.size(), "orderIncome", money(sum(paid, "totalPrice")), "list", list);
    }

    static JsonElement discountList(Req r) {
        return discounts(ownStore(r, r.lng("userStoreId")), true);
    }

    static JsonElement addDiscount(Req r) {
        JsonObject st = ownStore(r, r.lng("userStoreId"));
        checkDiscount(r);
        long id = 1;
        for (JsonObject x : r.s.rows("stores", x -> true)) {
            for (JsonElement e : arr(x, "discounts")) id = Math.max(id, l(e.getAsJsonObject(), "id") + 1);
        }
        arr(st, "discounts").add(obj("id", id, "discountType", r.num("discountType"), "consumeMoney", r.num("consumeMoney"),
                "discountMoney", r.num("discountMoney")));
        r.msg = "添加成功";
        return null;
    }

    static JsonElement editDiscount(Req r) {
        JsonObject ds = ownDiscount(r);
        checkDiscount(r);
        for (String k : new String[]{"discountType", "consumeMoney", "discountMoney"}) ds.addProperty(k, r.num(k));
        r.msg = "修改成功";
        return null;
    }

    static JsonElement deleteDiscount(Req r) {
        JsonObject ds = ownDiscount(r);
        arr(ownStore(r, r.lng("userStoreId")), "discounts").remove(ds);
        r.msg = "删除成功";
        return null;
    }

    static JsonElement wallet(Req r) {
        JsonObject st = storeOf(r.s, r.need());
        if (st == null || !"2".equals(s(st, "auditStatus"))) throw new Fail(-1, "您还没有店铺");
        return obj("alipayAccount", s(st, "alipayAccount"), "alipayTrueName", s(st, "alipayTrueName"),
                "totalSurplusMoney", money(d(st, "balance")));
    }

    static JsonElement setAlipay(Req r) {
        JsonObject st = ownStore(r, r.lng("userStoreId"));
        if (!r.has("alipayAccount") || !r.has("alipayTrueName")) throw new Fail(-1, "请填写支付宝账号和真实姓名");
        st.addProperty("alipayAccount", r.str("alipayAccount").trim());
        st.addProperty("alipayTrueName", r.str("alipayTrueName").trim());
        r.msg = "绑定成功";
        return null;
    }

    /** The SMS code sent to the user's own phone, for changing the Alipay account or the safe password. */
    static JsonElement validateSms(Req r) {
        JsonObject u = r.need();
        if (!r.str("mobile").equals(s(u, "mobile"))) throw new Fail(-1, "请使用注册手机号");
        checkSms(r, r.str("mobile"));
        r.msg = "验证成功";
        return null;
    }

    static JsonElement setSafePassword(Req r) {
        JsonObject st = ownStore(r, r.lng("storeId"));
        validateSms(r);
        if (!r.has("inputMd5Pwd") || !r.str("inputMd5Pwd").equals(r.str("confirmInputMd5Pwd"))) throw new Fail(-1, "两次输入的密码不一致");
        st.addProperty("payPwd", r.str("inputMd5Pwd").toLowerCase());
        r.s.smsCodes.remove(r.str("mobile"));
        r.msg = "设置成功";
        return null;
    }

    static JsonElement withdrawal(Req r) {
        JsonObject st = withdrawable(r);
        if (!st.has("pwdSalt")) st.addProperty("pwdSalt", r.s.digits(8));
        return obj("withdrawalMoney", money(r.dec("withdrawalMoney")), "storePublicPwdSalt", s(st, "pwdSalt"));
    }

    static JsonElement confirmWithdrawal(Req r) {
        JsonObject st = withdrawable(r);
        if (!r.str("inputMd5Pwd").equalsIgnoreCase(s(st, "payPwd"))) throw new Fail(-1, "安全密码错误");
        BigDecimal amount = r.dec("withdrawalMoney");
        st.addProperty("balance", money(d(st, "balance").subtract(amount)));
        r.s.t("trades").add(obj("storeId", l(st, "id"), "tradeDate", now("yyyy-MM-dd HH:mm"), "tradeType", "提现", "tradeTypeCode", "1",
                "tradeMoney", "-" + money(amount), "tradeStatus", "处理中", "tradeOrderNum", "W" + now("yyyyMMddHHmmss") + r.s.digits(4)));
        r.msg = "提现申请已提交";
        return null;
    }

    static JsonElement balanceDetails(Req r) {
        JsonObject st = ownStore(r, r.lng("userStoreId"));
        List<JsonObject> rows = r.s.rows("trades", x -> l(x, "storeId") == l(st, "id"));
        rows.sort((a, b) -> s(b, "tradeDate").compareTo(s(a, "tradeDate")));
        Map<String, JsonArray> months = new LinkedHashMap<>();
        for (JsonElement e : pageNo(rows, r.num("index"), r.num("length"))) {
            JsonObject x = e.getAsJsonObject();
            String month = s(x, "tradeDate").substring(0, 7);
            months.computeIfAbsent(month, k -> new JsonArray()).add(obj("tradeDate", s(x, "tradeDate"), "tradeDateGroup", month,
                    "tradeType", s(x, "tradeType"), "tradeTypeCode", s(x, "tradeTypeCode"), "tradeMoney", s(x, "tradeMoney"),
                    "tradeStatus", s(x, "tradeStatus"), "tradeOrderNum", s(x, "tradeOrderNum")));
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : months.entrySet()) {
            out.add(obj("groupDate", e.getKey(), "appStoreTradeRecodResultVOList", e.getValue()));
        }
        return out;
    }

    static JsonElement receiveRecords(Req r) {
        JsonObject st = ownStore(r, r.lng("storeId"));
        List<JsonObject> rows = r.s.rows("bills", b -> l(b, "storeId") == l(st, "id") && "1".equals(s(b, "payStatus")));
        rows.sort((a, b) -> s(b, "payTime").compareTo(s(a, "payTime")));
        Map<String, JsonArray> days = new LinkedHashMap<>();
        for (JsonElement e : pageNo(rows, r.num("pageNo"), r.num("pageSize"))) {
            JsonObject b = e.getAsJsonObject(), payer = r.s.row("users", "userId", l(b, "userId"));
            String day = s(b, "payTime").substring(0, 10);
            days.computeIfAbsent(day, k -> new JsonArray()).add(obj("avatarImg", fileUrl(r.s, s(payer, "avatar")),
                    "realName", s(payer, "nickName"), "receiveDate", day, "receiveTime", s(b, "payTime").substring(11),
                    "receiveTypeNotes", "支付宝", "shouldReceivePrice", s(b, "totalPrice")));
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : days.entrySet()) {
            out.add(obj("receiveDate", e.getKey(), "appStoreReceiveMoneyResultVOList", e.getValue()));
        }
        return out;
    }

    // ------------------------------------------------------------------------------------------------ payment

    /** A payment notification: the unpaid order or store bill with this number becomes paid. */
    static boolean paid(BackendServer s, String tradeNo) {
        JsonObject o = first(s.rows("orders", x -> s(x, "orderNo").equals(tradeNo) && i(x, "orderStatus") == 0));
        if (o != null) settleOrder(s, o);
        JsonObject b = first(s.rows("bills", x -> s(x, "payBillNo").equals(tradeNo) && "0".equals(s(x, "payStatus"))));
        if (b != null) settleBill(s, b);
        return o != null || b != null;
    }

    /** A paid order waits for its device to be bound (100) or is done (200), and grants the goods' points. */
    static void settleOrder(BackendServer s, JsonObject o) {
        boolean bind = false;
        for (JsonObject g : goodsOfOrder(s, o)) {
            bind |= g.get("device").getAsBoolean() && i(g, "virtualType") == 0;
            if (d(g, "profit").signum() > 0) {
                s.t("scores").add(obj("id", s.nextId("scores", "id"), "userId", l(o, "userId"), "orderId", l(o, "orderId"),
                        "orderNo", s(o, "orderNo"), "obtainReason", "购买" + s(g, "goodsName"), "obtainProfit", s(g, "profit"),
                        "surplus", s(g, "profit"), "expireTime", plusYear(now("yyyy-MM-dd HH:mm")), "createTime", now("yyyy-MM-dd HH:mm"),
                        "status", 1));
            }
        }
        o.addProperty("payTime", now("yyyy-MM-dd HH:mm"));
        o.addProperty("orderStatus", bind ? 100 : 200);
    }

    /** A paid bill: the discount spends the payer's points (earliest expiry first), the store is credited. */
    static void settleBill(BackendServer s, JsonObject b) {
        JsonObject st = s.row("stores", "id", l(b, "storeId"));
        BigDecimal left = d(b, "discountPrice");
        List<JsonObject> scores = s.rows("scores", x -> l(x, "userId") == l(b, "userId") && scoreStatus(x) == 1);
        scores.sort(Comparator.comparing(x -> s(x, "expireTime")));
        for (JsonObject x : scores) {
            if (left.signum() <= 0) break;
            BigDecimal use = left.min(d(x, "surplus"));
            if (use.signum() <= 0) continue;
            x.addProperty("surplus", money(d(x, "surplus").subtract(use)));
            left = left.subtract(use);
            s.t("consumes").add(obj("scoreId", l(x, "id"), "payBillNo", s(b, "payBillNo"), "storeName", s(st, "storeName"),
                    "amount", money(use), "time", now("yyyy-MM-dd HH:mm")));
        }
        b.addProperty("payStatus", "1");
        b.addProperty("payTime", now("yyyy-MM-dd HH:mm"));
        st.addProperty("balance", money(d(st, "balance").add(d(b, "totalPrice"))));
        s.t("trades").add(obj("storeId", l(st, "id"), "tradeDate", s(b, "payTime"), "tradeType", "收款", "tradeTypeCode", "2",
                "tradeMoney", "+" + s(b, "totalPrice"), "tradeStatus", "已到账", "tradeOrderNum", s(b, "payBillNo")));
    }

    /** The order string handed to the Alipay SDK (unsigned by Alipay: the pay stand-in on the app side reads it). */
    static String alipayParam(BackendServer s, JsonObject trade) {
        String no = trade.has("orderNo") ? s(trade, "orderNo") : s(trade, "payBillNo");
        // Only out_trade_no, total_amount and subject go into the string, followed by a SHA-256
        // hash keyed with partnerKey. An order string for the Alipay SDK's app payment also
        // carries app_id, method, charset, sign_type, timestamp and biz_content, and is signed
        // with the merchant's RSA key.
        String text = "out_trade_no=" + no + "&total_amount=" + s(trade, "totalPrice") + "&subject=" + (trade.has("orderNo")
                ? "智车链订单" : s(s.row("stores", "id", l(trade, "storeId")), "storeName"));
        return text + "&sign=" + sha256(text + s(s.db, "partnerKey"));
    }

    // ------------------------------------------------------------------------------------------------ helpers

    static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    static int i(JsonObject o, String k) {
        return (int) l(o, k);
    }

    static String mobile(String m) {
        if (m == null || !m.trim().matches("1\\d{10}")) throw new Fail(-1, "请输入正确的手机号");
        return m.trim();
    }

    static void checkSms(Req r, String phone) {
        String code = r.s.smsCodeFor(phone);
        if (code == null || !code.equals(r.str("smsCode").trim())) throw new Fail(-3003, "验证码错误或已过期");
    }

    /** A path of the state as the app loads it: empty stays empty, a full URL stays, a stored file gets the server's URL. */
    static String fileUrl(BackendServer s, String pic) {
        return pic.isEmpty() || pic.startsWith("http") ? pic : s.url() + pic;
    }

    static String goodsUrl(BackendServer s, JsonObject g) {
        return s.url() + "h5/#/goods/detail?goodsId=" + l(g, "goodsId");
    }

    static String activityUrl(BackendServer s, JsonObject a) {
        return s.url() + "h5/#/activity/detail?activityId=" + l(a, "activityId");
    }

    static int activityStatus(JsonObject a) {
        return time(s(a, "startDate")) < System.currentTimeMillis() ? 100 : 0;
    }

    static String authText(int status) {
        return status == 200 ? "已认证" : status == 100 ? "认证中" : status == -100 ? "认证失败" : "未认证";
    }

    static String orderStatusText(int status) {
        return status == 0 ? "待支付" : status == 100 ? "待绑定" : status == 200 ? "已完成" : status == -100 ? "已取消" : "";
    }

    static String billStatusText(String status) {
        return "0".equals(status) ? "待支付" : "1".equals(status) ? "已完成" : "2".equals(status) ? "已取消" : "";
    }

    static String storeTypeName(int type) {
        String[] names = {"", "汽车生活", "餐饮美食", "休闲娱乐", "其他服务"};
        return type > 0 && type < names.length ? names[type] : "";
    }

    static String plusYear(String time) {
        return time.length() < 10 ? "" : (Integer.parseInt(time.substring(0, 4)) + 1) + time.substring(4, 10);
    }

    static boolean idCardValid(String no) {
        if (!no.matches("\\d{17}[\\dX]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int k = 0; k < 17; k++) sum += (no.charAt(k) - '0') * w[k];
        return "10X98765432".charAt(sum % 11) == no.charAt(17);
    }

    static JsonObject vipRow(BackendServer s, int level) {
        return s.row("vipLevels", "level", level);
    }

    /** A registered user is level 1 at least; a paid device order makes 2, a paid insurance order 3. */
    static int vipLevel(BackendServer s, JsonObject u) {
        int level = Math.max(1, i(u, "vipLevel"));
        for (JsonObject o : s.rows("orders", x -> l(x, "userId") == l(u, "userId") && paid(x))) {
            for (JsonObject g : goodsOfOrder(s, o)) {
                if (i(o, "orderType") == 4) level = Math.max(level, 3);
                else if (g.get("device").getAsBoolean()) level = Math.max(level, 2);
            }
        }
        return level;
    }

    static int memberStatus(BackendServer s, JsonObject u, long clubId) {
        JsonObject m = u == null ? null : first(s.rows("clubMembers", x -> l(x, "userId") == l(u, "userId") && l(x, "clubId") == clubId));
        return m == null ? 0 : i(m, "approveStatus");
    }

    static JsonObject clubData(BackendServer s, JsonObject club, JsonObject u) {
        JsonObject city = s.row("cities", "cityId", l(club, "cityId"));
        int st = memberStatus(s, u, l(club, "clubId"));
        return obj("clubId", l(club, "clubId"), "clubLogo", s(club, "clubLogo"), "clubLogoUrl", fileUrl(s, s(club, "clubLogo")),
                "clubName", s(club, "clubName"), "clubDesc", s(club, "clubDesc"), "clubUrl", s.url() + "h5/#/club/detail",
                "joinStatus", st == 200 ? 1 : 0, "joinStatusText", st == 200 ? "已加入" : "加入俱乐部", "approveStatus", st,
                "approveStatusText", st == 200 ? "已加入" : st == 100 ? "俱乐部申请中" : st == -100 ? "申请被拒绝" : "",
                "cityId", l(city, "cityId"), "cityName", s(city, "cityName"));
    }

    static void message(BackendServer s, long userId, int type, int sub, String title, String content, String param) {
        s.t("messages").add(obj("messagePushId", s.nextId("messages", "messagePushId"), "userId", userId, "messageType", type,
                "messageSubType", sub, "param", param, "messageTitle", title, "messageContent", content,
                "sendTime", now("yyyy-MM-dd HH:mm"), "readStatus", 0));
    }

    static JsonObject ownCar(Req r, long carId) {
        JsonObject car = r.s.row("cars", "carId", carId);
        if (car == null || l(car, "userId") != l(r.need(), "userId")) throw new Fail(-1, "车辆不存在");
        return car;
    }

    static JsonObject defaultCar(BackendServer s, JsonObject u) {
        List<JsonObject> cars = s.rows("cars", c -> l(c, "userId") == l(u, "userId"));
        for (JsonObject c : cars) if (c.get("default").getAsBoolean()) return c;
        return first(cars);
    }

    static JsonObject carListBean(BackendServer s, JsonObject car) {
        JsonObject type = s.row("carModels", "id", l(car, "typeId"));
        JsonObject series = s.row("carModels", "id", l(type, "parentId"));
        JsonObject brand = s.row("carModels", "id", l(series, "parentId"));
        return obj("authStatus", i(car, "authStatus"), "authStatusText", authText(i(car, "authStatus")), "carId", l(car, "carId"),
                "carName", s(series, "name").startsWith(s(brand, "name")) ? s(series, "name") : s(brand, "name") + " " + s(series, "name"),
                "carNo", s(s.row("carNoAreas", "carNoAreaId", l(car, "carNoAreaId")), "carNoArea") + s(car, "carNo"),
                "defaultStatus", car.get("default").getAsBoolean() ? 1 : 0,
                "seriesLogo", fileUrl(s, s(series, "logo").isEmpty() ? s(brand, "logo") : s(series, "logo")));
    }

    static JsonObject carAuthInfo(BackendServer s, JsonObject car) {
        JsonObject type = s.row("carModels", "id", l(car, "typeId"));
        JsonObject series = s.row("carModels", "id", l(type, "parentId"));
        JsonObject brand = s.row("carModels", "id", l(series, "parentId"));
        return obj("carId", l(car, "carId"), "carNoAreaId", l(car, "carNoAreaId"),
                "carNoArea", s(s.row("carNoAreas", "carNoAreaId", l(car, "carNoAreaId")), "carNoArea"), "carNo", s(car, "carNo"),
                "carBrandId", l(brand, "id"), "carBrandName", s(brand, "name"), "carSeriesId", l(series, "id"),
                "carSeriesName", s(series, "name"), "carTypeId", l(type, "id"), "carTypeName", s(type, "name"), "vinNo", s(car, "vinNo"),
                "driveDistance", s(car, "driveDistance"), "drivingLicencePic", s(car, "drivingLicencePic"),
                "drivingLicenceUrl", fileUrl(s, s(car, "drivingLicencePic")), "engineNo", s(car, "engineNo"),
                "registerDateText", s(car, "registerDate"), "authStatus", i(car, "authStatus"), "authStatusText", authText(i(car, "authStatus")));
    }

    static JsonObject carDetails(BackendServer s, JsonObject car) {
        JsonObject a = carAuthInfo(s, car);
        return obj("authStatus", a.get("authStatus"), "authStatusText", a.get("authStatusText"), "carBrandId", a.get("carBrandId"),
                "carBrandName", a.get("carBrandName"), "carNo", a.get("carNo"), "carNoArea", a.get("carNoArea"),
                "carSeriesId", a.get("carSeriesId"), "carSeriesName", a.get("carSeriesName"), "carTax", s(car, "carTax"),
                "carTypeId", a.get("carTypeId"), "carTypeName", a.get("carTypeName"), "vinNo", a.get("vinNo"),
                "defaultStatus", car.get("default").getAsBoolean() ? 1 : 0, "driveDistance", s(car, "driveDistance"),
                "engineNo", s(car, "engineNo"), "insurance", s(car, "insurance"), "oilLevel", s(car, "oilLevel"),
                "registerDateText", s(car, "registerDate"), "upkeepInterval", s(car, "upkeepInterval"),
                "yearAuditText", s(car, "yearAudit"), "yearTicket", s(car, "yearTicket"));
    }

    /** A device code of the stock that no order has bound yet. */
    static String freeDevice(BackendServer s, String code) {
        boolean stocked = false;
        for (JsonElement e : s.t("deviceStock")) stocked |= e.getAsString().equals(code);
        if (!stocked || !s.rows("orders", o -> s(o, "deviceNo").equals(code)).isEmpty()) throw new Fail(-1, "设备码无效或已被绑定");
        return code;
    }

    static boolean paid(JsonObject o) {
        return i(o, "orderStatus") == 100 || i(o, "orderStatus") == 200;
    }

    static boolean hasGoods(JsonObject o, long goodsId) {
        for (JsonElement e : arr(o, "goodsIds")) if (e.getAsLong() == goodsId) return true;
        return false;
    }

    static boolean hasVirtualDevice(BackendServer s, JsonObject o) {
        for (JsonObject g : goodsOfOrder(s, o)) if (g.get("device").getAsBoolean() && i(g, "virtualType") == 1) return true;
        return false;
    }

    static List<JsonObject> goodsOfOrder(BackendServer s, JsonObject o) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(o, "goodsIds")) out.add(s.row("goods", "goodsId", e.getAsLong()));
        return out;
    }

    /** The goods a request names by goodsId and goodsSkuId (GoodsRequest). */
    static List<JsonObject> goodsOf(Req r, JsonArray ids) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : ids == null ? new JsonArray() : ids) {
            JsonObject q = e.getAsJsonObject(), g = r.s.row("goods", "goodsId", l(q, "goodsId"));
            if (g == null || (q.has("goodsSkuId") && l(q, "goodsSkuId") != l(g, "goodsSkuId"))) throw new Fail(-1, "商品不存在或已下架");
            out.add(g);
        }
        if (out.isEmpty()) throw new Fail(-1, "请选择商品");
        return out;
    }

    static JsonArray goodsBeans(BackendServer s, List<JsonObject> goods) {
        JsonArray out = new JsonArray();
        for (JsonObject g : goods) {
            out.add(obj("goodsId", l(g, "goodsId"), "goodsName", s(g, "goodsName"), "goodsPic", fileUrl(s, s(g, "goodsPic")),
                    "goodsTypeId", l(g, "goodsTypeId"), "goodsSkuId", l(g, "goodsSkuId"), "price", d(g, "price"),
                    "priceText", s(g, "price"), "sweepPic", fileUrl(s, s(g, "goodsPic"))));
        }
        return out;
    }

    /** Insurance holders pay the offer price for offer goods: the coupon is the difference. */
    static BigDecimal coupon(Req r, List<JsonObject> goods) {
        JsonObject ins = r.s.row("orders", "orderId", r.lng("insuranceOrderId"));
        if (ins == null || l(ins, "userId") != r.uid() || i(ins, "orderType") != 4 || !paid(ins)) return BigDecimal.ZERO;
        BigDecimal c = BigDecimal.ZERO;
        for (JsonObject g : goods) if (g.has("insuranceOffer")) c = c.add(d(g, "price").subtract(d(g, "cheapPrice")));
        return c;
    }

    static BigDecimal sum(List<JsonObject> rows, String k) {
        BigDecimal t = BigDecimal.ZERO;
        for (JsonObject x : rows) t = t.add(d(x, k));
        return t;
    }

    static JsonObject ownOrder(Req r, long orderId) {
        JsonObject o = r.s.row("orders", "orderId", orderId);
        if (o == null || o.has("deleted") || l(o, "userId") != l(r.need(), "userId")) throw new Fail(-1, "订单不存在");
        return o;
    }

    static JsonObject unpaidOrder(Req r) {
        JsonObject o = ownOrder(r, r.lng("orderId"));
        if (i(o, "orderStatus") != 0) throw new Fail(-1, "订单已支付或已取消");
        return o;
    }

    static JsonObject insuranceOrder(Req r) {
        JsonObject o = ownOrder(r, r.lng("orderId"));
        if (i(o, "orderType") != 4 || !paid(o)) throw new Fail(-1, "订单不存在");
        return o;
    }

    /** 1 valid, 2 expired, 3 voided. */
    static int scoreStatus(JsonObject x) {
        if (i(x, "status") == 3) return 3;
        return time(s(x, "expireTime")) + 86400000L <= System.currentTimeMillis() ? 2 : 1;
    }

    /** The user's spendable points ("贝"): what is left of the valid records. */
    static BigDecimal points(BackendServer s, JsonObject u) {
        return sum(s.rows("scores", x -> l(x, "userId") == l(u, "userId") && scoreStatus(x) == 1), "surplus");
    }

    /** The store discount for a payment, as MoneyDisposeUtil.getPreferMoney works it out. */
    static BigDecimal prefer(int type, BigDecimal pay, BigDecimal consume, BigDecimal discount, BigDecimal points) {
        if (pay.compareTo(consume) < 0) return BigDecimal.ZERO;
        BigDecimal p;
        if (type == 1) p = discount;
        else if (type == 2) p = pay.multiply(discount.divide(new BigDecimal(100))).setScale(2, RoundingMode.DOWN);
        else if (type == 3 && consume.signum() > 0) p = pay.divide(consume, 0, RoundingMode.DOWN).multiply(discount);
        else return BigDecimal.ZERO;
        return p.min(points).min(pay);
    }

    /** Rows of page `pageNo` (from 1) of `pageSize`. */
    static JsonArray pageNo(List<? extends JsonElement> all, int pageNo, int pageSize) {
        int size = pageSize > 0 ? pageSize : 10;
        return slice(all, (Math.max(pageNo, 1) - 1) * size, size);
    }

    static JsonObject storeOf(BackendServer s, JsonObject u) {
        return first(s.rows("stores", x -> l(x, "ownerUserId") == l(u, "userId")));
    }

    static JsonObject approvedStore(BackendServer s, long storeId) {
        JsonObject st = s.row("stores", "id", storeId);
        if (st == null || !"2".equals(s(st, "auditStatus"))) throw new Fail(-1, "门店不存在");
        return st;
    }

    static JsonObject ownStore(Req r, long storeId) {
        JsonObject st = r.s.row("stores", "id", storeId);
        if (st == null || l(st, "ownerUserId") != l(r.need(), "userId") || !"2".equals(s(st, "auditStatus"))) {
            throw new Fail(-1, "无权操作该店铺");
        }
        return st;
    }

    static JsonObject ownDiscount(Req r) {
        for (JsonElement e : arr(ownStore(r, r.lng("userStoreId")), "discounts")) {
            if (l(e.getAsJsonObject(), "id") == r.lng("id")) return e.getAsJsonObject();
        }
        throw new Fail(-1, "优惠不存在");
    }

    static void checkDiscount(Req r) {
        int type = r.num("discountType"), consume = r.num("consumeMoney"), discount = r.num("discountMoney");
        if (type < 1 || type > 3) throw new Fail(-1, "请选择优惠方式");
        if (consume < 0 || discount <= 0) throw new Fail(-1, "请输入正确的金额");
        if (type == 2 && discount >= 100) throw new Fail(-1, "折扣须在0到100之间");
        if (type != 2 && consume > 0 && discount > consume) throw new Fail(-1, "减免金额不能大于消费金额");
        if (type == 3 && consume == 0) throw new Fail(-1, "请输入每满金额");
    }

    /** A store's discounts as strings (StoreDiscount / SurePayBean), with userStoreId for the merchant's list. */
    static JsonArray discounts(JsonObject st, boolean withStore) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(st, "discounts")) {
            JsonObject x = e.getAsJsonObject();
            JsonObject o = obj("consumeMoney", s(x, "consumeMoney"), "discountMoney", s(x, "discountMoney"),
                    "discountType", s(x, "discountType"), "id", s(x, "id"));
            if (withStore) o.addProperty("userStoreId", s(st, "id"));
            out.add(o);
        }
        return out;
    }

    static JsonObject withdrawable(Req r) {
        JsonObject st = ownStore(r, r.lng("storeId"));
        if (s(st, "alipayAccount").isEmpty()) throw new Fail(603, "您尚未绑定支付宝账号，请先绑定后再进行提现操作");
        if (s(st, "payPwd").isEmpty()) throw new Fail(604, "请先设置安全密码");
        BigDecimal amount = r.dec("withdrawalMoney");
        if (amount.signum() <= 0) throw new Fail(-1, "请输入正确的提现金额");
        if (amount.compareTo(d(st, "balance")) > 0) throw new Fail(-1, "可提现余额不足");
        return st;
    }

    /** Approved stores of the city (all when none is named), of a type (0 = all), matching a text, nearest first. */
    static List<JsonObject> stores(BackendServer s, String city, int type, String text, String lat, String lng) {
        List<JsonObject> list = s.rows("stores", x -> "2".equals(s(x, "auditStatus"))
                && (city.isEmpty() || s(x, "cityName").startsWith(city) || city.startsWith(s(x, "cityName")))
                && (type <= 0 || i(x, "storeType") == type)
                && (text.isEmpty() || s(x, "storeName").contains(text) || s(x, "storeAddr").contains(text)
                || storeTypeName(i(x, "storeType")).contains(text)));
        list.sort(Comparator.comparingLong(x -> distance(x, lat, lng)));
        return list;
    }

    static List<JsonObject> storeInfos(BackendServer s, List<JsonObject> stores, String lat, String lng) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : stores) {
            long m = distance(x, lat, lng);
            out.add(obj("cityCode", s(x, "cityCode"), "distance", m < 0 ? "" : String.valueOf(m),
                    "distanceDesc", m < 0 ? "" : m < 1000 ? m + "m" : new BigDecimal(m).divide(new BigDecimal(1000), 1, RoundingMode.HALF_UP) + "km",
                    "districtCode", s(x, "districtCode"), "id", s(x, "id"), "provinceCode", s(x, "provinceCode"),
                    "storeAddr", s(x, "storeAddr"), "storeHeadImg", fileUrl(s, s(x, "storeHeadImg")), "storeName", s(x, "storeName"),
                    "storeTypeName", storeTypeName(i(x, "storeType")), "storeType", s(x, "storeType")));
        }
        return out;
    }

    /** Metres from the point to the store (haversine), -1 without a point. */
    static long distance(JsonObject store, String lat, String lng) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(lat)), lo1 = Math.toRadians(Double.parseDouble(lng));
            double la2 = Math.toRadians(d(store, "lat").doubleValue()), lo2 = Math.toRadians(d(store, "lng").doubleValue());
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
            return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static JsonObject ownBill(Req r, String key, String value) {
        JsonObject b = first(r.s.rows("bills", x -> s(x, key).equals(value)));
        if (b == null || l(b, "userId") != l(r.need(), "userId")) throw new Fail(-1, "账单不存在");
        return b;
    }
}
