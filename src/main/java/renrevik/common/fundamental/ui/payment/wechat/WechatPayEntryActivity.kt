/*
 * An activity that exists only to hand an incoming intent to the WeChat SDK and act on its pay
 * result. It records success in the data store, shows a toast and finishes.
 */
package renrevik.common.fundamental.ui.payment.wechat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.datastore.preferences.core.edit
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import renrevik.common.fundamental.datasource.PreferencesKeys
import renrevik.common.fundamental.datasource.basicDataStore
import renrevik.common.fundamental.tools.toast

/**
 * Receives WeChat Pay's result (the manifest names it <package>.wxapi.WXPayEntryActivity, where
 * the SDK delivers it). A paid order sets the VIP flag, which closes the payment page.
 */
class WechatPayEntryActivity : Activity(), IWXAPIEventHandler {
    companion object {
        /** Set by the payment route before the page shows. */
        var wechatAppId: String = ""
    }

    private lateinit var api: IWXAPI

    /**
     * The api is built here, and onNewIntent relies on that having happened first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, wechatAppId)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the intent now being handled.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                val context = applicationContext
                // The write uses the application context on its own scope, so it is not tied to
                // this activity, which finishes at once.
                CoroutineScope(Dispatchers.IO).launch {
                    context.basicDataStore.edit { it[PreferencesKeys.VIP] = true }
                }
                toast("支付成功")
            } else {
                toast("支付未完成")
            }
        }
        // Every response finishes the activity, including ones that are not payments.
        finish()
    }
}
