/*
 * Small Context helpers for a phone-number pattern, short toasts, app version lookups and opening
 * a WeChat customer-service chat.
 */
package renrevik.common.fundamental.tools

import android.content.Context
import android.os.Build
import android.widget.Toast
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlin.text.Regex

/**
 * Accepts exactly eleven digits: 1, then 3–9, then nine more, e.g. 13812345678.
 */
val phoneRegex = Regex("^1[3-9]\\d{9}$")

fun Context.toast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

val Context.versionName: String get() = packageManager.getPackageInfo(packageName, 0).versionName ?: ""

/**
 * Android P and later read longVersionCode, cut to Int; older releases use versionCode.
 */
val Context.versionCode: Int get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
    packageManager.getPackageInfo(packageName, 0).longVersionCode.toInt()
} else {
    packageManager.getPackageInfo(packageName, 0).versionCode
}

/**
 * Sends a chat request built from the entry's corpId and url through a WeChat API for wechatAppId.
 */
fun Context.wechatCustomerService(customer: CustomerServices, wechatAppId: String) {
    WXAPIFactory.createWXAPI(this, wechatAppId).apply {
        val req = WXOpenCustomerServiceChat.Req().apply {
            this.corpId = customer.corpId
            this.url = customer.url
        }
        sendReq(req)
    }
}
