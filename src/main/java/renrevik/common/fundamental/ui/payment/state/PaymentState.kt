/*
 * Holds the state of a payment screen and drives it: it loads the product list for the app's
 * package, tracks the picked product and payment method, and starts a WeChat or Alipay payment.
 * Compose calls the RememberObserver callbacks, which open and close a coroutine scope that all
 * the work runs in. payment() does nothing while that scope is absent. A second collector watches
 * the VIP preference and leaves the screen when it becomes true. Only the Alipay path sets VIP
 * itself.
 */
package renrevik.common.fundamental.ui.payment.state

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.datastore.preferences.core.edit
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import renrevik.common.basic.exception.exceptionMessage
import renrevik.common.basic.logger.Logger
import renrevik.common.basic.logger.RenrevikLogger
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.common.fundamental.constants.PaymentMethod
import renrevik.common.fundamental.datasource.PreferencesKeys
import renrevik.common.fundamental.datasource.basicDataStore
import renrevik.common.fundamental.datasource.uniquelyFlow
import renrevik.common.fundamental.protocol.payment.ProductsReply
import renrevik.common.fundamental.service.PaymentService

@Composable
fun rememberPaymentState(
    navigateUp: () -> Unit,
): PaymentState {
    val context = LocalContext.current
    // With no keys, remember keeps the first PaymentState for the composition's lifetime, so later
    // navigateUp or context values are never passed in.
    return remember {
        PaymentState(
            context = context,
            navigateUp = navigateUp,
        )
    }
}

class PaymentState(
    private val context: Context,
    private val navigateUp: () -> Unit,
) : RememberObserver {
    private val logger: Logger = RenrevikLogger.logger {}

    /**
     * This is null before onRemembered and again after onForgotten or onAbandoned. payment()
     * silently does nothing while it is null.
     */
    private var scope: CoroutineScope? = null

    var processing by mutableStateOf<ProcessDialogStatus>(ProcessDialogStatus.Dismiss)

    val products = mutableStateListOf<ProductsReply.Product>()

    var pickedProduct by mutableStateOf<ProductsReply.Product?>(null)

    var pickedPaymentMethod by mutableStateOf(PaymentMethod.WECHAT)

    override fun onAbandoned() {
        scope?.cancel()
        scope = null
    }

    override fun onForgotten() {
        scope?.cancel()
        scope = null
    }

    override fun onRemembered() {
        // This guard stops a repeated onRemembered from creating a second scope and duplicate
        // collectors.
        if (scope != null) return
        // Because of SupervisorJob, a failing child does not cancel the other collectors. The IO
        // dispatcher runs the network and DataStore work.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO).also { this.scope = it }

        scope.launch {
            flow {
                val packageName = context.packageName
                emit(PaymentService.products(packageName).value)
            }.filter { it.isNotEmpty() }.catch { e ->
                logger.error { e.exceptionMessage }
            }.collectLatest {
                // Empty lists were filtered out above, so first() cannot throw here. Clearing
                // before addAll replaces the list rather than appending to it, and the first
                // product becomes the default pick.
                products.clear()
                pickedProduct = it.first()
                products.addAll(it)
            }
        }

        // Leave the payment screen once the VIP flag is set
        scope.launch {
            context.basicDataStore.data.map {
                // A missing VIP key counts as false.
                it[PreferencesKeys.VIP] ?: false
            }.distinctUntilChanged().collectLatest {
                // distinctUntilChanged lets this fire once per change from false to true, or on
                // the first emission if VIP is already set.
                if (it) {
                    // The collector runs on IO, so the navigation callback is switched to Main.
                    withContext(Dispatchers.Main) {
                        navigateUp()
                    }
                }
            }
        }
    }

    private suspend fun wechatPay(productId: Int) {
        processing = ProcessDialogStatus.Processing
        // Each value from uniquelyFlow is sent with the package name and product id to request a
        // WeChat order.
        context.uniquelyFlow().map { uniquely ->
            val response = PaymentService.paymentWechat(context.packageName, uniquely, productId)
            // The returned app id is persisted under WECHAT_APP_ID before the request is built.
            context.basicDataStore
                .edit { it[PreferencesKeys.WECHAT_APP_ID] = response.appId }
            response
        }.catch { e ->
            processing = ProcessDialogStatus.Message(e.exceptionMessage)
            logger.error { e.stackTraceToString() }
        }.collectLatest {
            logger.info { it }
            val req = PayReq()
            req.appId = it.appId
            req.partnerId = it.partnerId
            req.prepayId = it.prepayId
            req.packageValue = it.packageValue
            req.nonceStr = it.nonceStr
            req.timeStamp = it.timestamp
            req.sign = it.sign
            WXAPIFactory.createWXAPI(context, it.appId).sendReq(req)
            // The dialog is dismissed as soon as the request is handed to the SDK. The payment
            // outcome is not observed here, and VIP is not set on this path.
            processing = ProcessDialogStatus.Dismiss
        }
    }

    private suspend fun alipayPay(productId: Int) {
        processing = ProcessDialogStatus.Processing
        context.uniquelyFlow().map { uniquely ->
            PaymentService.paymentAlipay(context.packageName, uniquely, productId)
        }.map {
            // If the context is not an Activity, the cast throws. The catch below then turns that
            // into a dialog message.
            val activity = context as Activity
            // The result is true only when payV2's result map holds resultStatus equal to the
            // string 9000. Any other status leaves VIP unchanged.
            PayTask(activity).payV2(it.sign, true)["resultStatus"] == "9000"
        }.catch { e ->
            processing = ProcessDialogStatus.Message(e.exceptionMessage)
        }.collectLatest {
            if (it) {
                // Writing VIP makes the collector in onRemembered call navigateUp.
                context.basicDataStore.edit { preferences -> preferences[PreferencesKeys.VIP] = true }
            }
            processing = ProcessDialogStatus.Dismiss
        }
    }

    fun payment() {
        scope?.launch {
            // With no picked product nothing runs and processing keeps its value.
            val product = pickedProduct ?: return@launch
            when (pickedPaymentMethod) {
                PaymentMethod.WECHAT -> wechatPay(product.id)
                PaymentMethod.ALIPAY -> alipayPay(product.id)
            }
        }
    }
}
