/*
 * Two fixed customer-service entries, General and Vip, each carrying its own chat URL and QR-code
 * drawable.
 */
package renrevik.common.fundamental.tools

import androidx.annotation.DrawableRes
import renrevik.common.fundamental.R

sealed class CustomerServices private constructor(
    val corpId: String = "YOUR_CORP_ID", val url: String, @DrawableRes val qrcodeRes: Int
) {
    data object General : CustomerServices(
        url = "https://work.weixin.qq.com/kfid/YOUR_KFID_GENERAL",
        qrcodeRes = R.drawable.customer_service_qrcode_general
    )
    data object Vip : CustomerServices(
        url = "https://work.weixin.qq.com/kfid/YOUR_KFID_VIP",
        qrcodeRes = R.drawable.customer_service_qrcode_vip
    )
}
