/*
 * Checks the app's network layer against the backend server set up once for the class. It covers
 * three things: requests are signed over their body and carry the stored login, each kind of
 * failure maps to its error code and text, and a login refused by the server leads back to
 * LoginActivity. Requests go through RequestService from RetrofitHelper and through
 * HttpUtils.request. The helper answer collects each outcome in an Answer and idles the main
 * looper until a code is set. The re-login test creates its own user from a new phone number, then
 * logs it in with TestBackend.loginAs, which writes the preferences that App.resetLogin reads.
 */
package com.md.smartcarchain.common.network.http

import android.content.Context
import android.net.ConnectivityManager
import android.widget.TextView
import com.google.gson.JsonSyntaxException
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.TestBackend
import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.common.constant.ApiConstant
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.http.exception.ErrorType
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.model.UpdateBean
import com.md.smartcarchain.common.network.model.UserInfoBean
import com.md.smartcarchain.common.network.request.UpdateRequest
import com.md.smartcarchain.common.network.request.UserLoginRequest
import com.md.smartcarchain.common.network.request.UserRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.common.utils.other.SharedPreferencesUtils
import com.md.smartcarchain.view.activity.home.MainActivity
import com.md.smartcarchain.view.activity.login.LoginActivity
import com.md.smartcarchain.view.ui.dialog.HintDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rx.Observable

/** The rules every request rests on: signed envelope with the login, error texts, re-login on -2001/-2002. */
@RunWith(RobolectricTestRunner::class)
class HttpRulesTest {
    companion object {
        /**
         * This runs before the application of the first test is created, so backend.host is
         * already set when the app reads it.
         */
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.server()
        }
    }

    /**
     * Records both callbacks. The code stays null until onMessage runs, and that is the signal
     * answer waits for.
     */
    private class Answer<T> : HttpUtils.OnResultListener<T> {
        var data: T? = null
        var code: Int? = null
        var msg = ""
        override fun onSuccess(t: T?, msg: String) {
            data = t
        }

        override fun onMessage(errorCode: Int, msg: String) {
            code = errorCode
            this.msg = msg
        }
    }

    /**
     * A property getter, so every read calls RetrofitHelper.getRequest again.
     */
    private val api get() = RetrofitHelper.getRequest(RequestService::class.java)

    private fun <T> answer(call: Observable<com.md.smartcarchain.base.ResultBean<T>>): Answer<T> {
        val a = Answer<T>()
        HttpUtils.request(call, a)
        // The wait ends only once a code is set, so success must also arrive through onMessage.
        // The first test expects code 0 for it.
        TestBackend.waitUntil { a.code != null }
        return a
    }

    @Test
    fun requestsCarryTheLoginUnderASignThatTheServerChecks() {
        TestBackend.loginAs(1)
        val me = answer(api.userInfo(HttpUtils.getBody(InputObject(request = UserRequest(1)))))
        assertEquals(0, me.code)
        assertEquals("13800000001", me.data!!.mobile)

        val update = UpdateRequest(1, "1.0")
        val signed = HttpUtils.getBody(InputObject(request = update))
        // The sign was computed while versionCode was 1. The test expects the changed field to
        // reach the server while the sign still covers the old value, so the check fails.
        update.versionCode = 5 // changed after signing
        val refused = answer(api.versionUpdate(signed))
        assertEquals("签名校验失败", refused.msg)
        // The same text must also show as a toast, so the layer displays errors without help from
        // the caller.
        assertEquals(refused.msg, ShadowToast.getTextOfLatestToast())

        (RuntimeEnvironment.getApplication() as App).clearLogin()
        (RuntimeEnvironment.getApplication() as App).resetLogin()
        // After the login is cleared and reloaded from preferences, a request carries no login and
        // is refused with the login-required text.
        assertEquals("请先登录", answer(api.userInfo(HttpUtils.getBody(InputObject(request = UserRequest(1))))).msg)
    }

    @Test
    fun failuresShowTheirTexts() {
        val host = ApiConstant.HOST
        // Appending a path segment keeps the server reachable but makes the path unknown, which
        // yields the HTTP error.
        ApiConstant.HOST = host + "none/"
        val notFound = answer(api.smsCode(HttpUtils.getBody(InputObject(request = UserLoginRequest("13800000001", "")))))
        assertEquals(ErrorType.HTTP_ERROR, notFound.code)
        assertEquals("服务器连接异常，请稍后重试", notFound.msg)

        // Nothing listens on loopback port 1. With no active network info as well, the failure is
        // expected to be reported as a network error.
        ApiConstant.HOST = "http://127.0.0.1:1/"
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        val offline = answer(api.smsCode(HttpUtils.getBody(InputObject(request = UserLoginRequest("13800000001", "")))))
        assertEquals(ErrorType.NETWORD_ERROR, offline.code)
        assertEquals("网络不给力，请检查网络连接", offline.msg)
        // HOST is shared static state, so it is restored here before the remaining requests of the
        // class need the server again.
        ApiConstant.HOST = host

        // An Observable that fails with JsonSyntaxException reaches the parse-error branch without
        // any request being sent.
        val parse = answer(Observable.error<com.md.smartcarchain.base.ResultBean<UpdateBean>>(JsonSyntaxException("x")))
        assertEquals(ErrorType.PARSE_ERROR, parse.code)
        assertEquals("数据加载错误，请稍后再试", parse.msg)
        assertEquals(parse.msg, ShadowToast.getTextOfLatestToast())
    }

    /** Logs the phone in as another device would; returns the user id. */
    private fun loginElsewhere(phone: String): Long {
        // Blocking calls bypass HttpUtils, so nothing is toasted or stored locally. smsCode is
        // called only so the server issues a code for smsCodeFor to read.
        api.smsCode(HttpUtils.getBody(InputObject(request = UserLoginRequest(phone, "")))).toBlocking().first()
        val code = TestBackend.server().smsCodeFor(phone)
        return api.userLogin(HttpUtils.getBody(InputObject(request = UserLoginRequest(phone, code)))).toBlocking().first().data!!.userId
    }

    /** Starts MainActivity; its first requests meet the refused login: the hint, login cleared, LoginActivity. */
    private fun reLoginHint(): String {
        // The hint appears only after an answer arrives from another thread, hence the wait on the
        // latest dialog.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestBackend.waitUntil { (ShadowDialog.getLatestDialog() as? HintDialog)?.isShowing == true }
        val hint = ShadowDialog.getLatestDialog()
        // A refused login must be cleared both in the constant and in preferences, with -1 as the
        // logged-out user id.
        assertEquals(-1L, UserConstant.USER_ID)
        assertEquals(-1L, SharedPreferencesUtils[main, UserConstant.CACHE_USER_ID, -1L])
        assertFalse(App.isLogin)
        hint.findViewById<TextView>(R.id.tv_hint_ok).performClick()
        // generateSequence drains started activities until none is left, since MainActivity may
        // start others before the login screen.
        val started = generateSequence { shadowOf(main).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(started.contains(LoginActivity::class.java.name))
        return hint.findViewById<TextView>(R.id.tv_hint_message).text.toString()
    }

    @Test
    fun loginElsewhereOrExpiredLeadsBackToLogin() {
        val userId = loginElsewhere("13900000011")
        TestBackend.loginAs(userId)
        // A second login on the same phone makes the server replace the token that loginAs just
        // stored, so the app's next request is refused.
        loginElsewhere("13900000011")
        assertEquals("您的账号已在其他设备登录，请重新登录", reLoginHint())

        TestBackend.loginAs(userId)
        // The login expires after its token is stored, so the stored token is the one the server
        // refuses.
        TestBackend.server().expireLogin(userId)
        assertEquals("您的账号长时间未登录，请重新登录！", reLoginHint())
    }
}
