/*
 * Keeps app-wide payment, VIP, trial and login flags in memory, mirrored from the basic
 * preferences DataStore, and uses them to gate navigation to trial routes. initialize launches
 * four independent coroutines: the first reports a first-launch download, the second stores remote
 * app-control switches, the third stores VIP status for each value of the unique-id flow, and the
 * fourth copies stored values into the public flags. navigateToTrialRoute reads only those flags,
 * so until the fourth collector has run it sees the defaults and sends trial routes to the payment
 * screen.
 */
package renrevik.common.fundamental

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.navigation.NavHostController
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import renrevik.common.basic.exception.exceptionMessage
import renrevik.common.basic.logger.RenrevikLogger
import renrevik.common.basic.route.TrialRoute
import renrevik.common.fundamental.datasource.PreferencesKeys
import renrevik.common.fundamental.datasource.basicDataStore
import renrevik.common.fundamental.datasource.uniquelyFlow
import renrevik.common.fundamental.service.AppService
import renrevik.common.fundamental.service.StatisticsService
import renrevik.common.fundamental.service.UserService
import renrevik.common.fundamental.tools.versionCode

object BasicControlManager : CoroutineScope {
    private val logger = RenrevikLogger.logger {}
    /**
     * This is a getter, so each launch call gets a fresh SupervisorJob: a failing coroutine
     * cancels none of the others, and its uncaught exception is logged by the handler.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, exception ->
            logger.error { exception.stackTraceToString() }
        }

    /**
     * 全局的支付开关
     */
    var paymentSwitch = true
        private set

    fun paymentSwitchFlow(context: Context) =
        context.basicDataStore.data.map {
            // An absent key counts as enabled; only an explicit false turns payment off.
            it[PreferencesKeys.PAYMENT] != false
        }

    var isVip = false
        private set

    /**
     * 试用功能开关，默认关闭
     */
    var trialSwitch = false
        private set

    /**
     * 用户是否已经登录
     */
    var userLogged = false
        private set

    internal fun initialize(context: Context) {
        launch {
            context.basicDataStore.data.map {
                // A missing key counts as a first launch. Example: the key is absent, so the value
                // is true and the download is reported; on success the key is written as false,
                // the store emits false, and the filter drops it.
                it[PreferencesKeys.FIRST_LAUNCH] != false
            }.filter {
                it
            }.distinctUntilChanged().map {
                StatisticsService.download(context.packageName, BuildConfig.MARKET).success
            }.catch {
                logger.error { it.exceptionMessage }
            }.filter {
                it
            }.collectLatest {
                context.basicDataStore.edit { settings ->
                    settings[PreferencesKeys.FIRST_LAUNCH] = false
                }
            }
        }

        launch {
            // This is a single request; if it fails, the previously stored switches stay in place.
            flow {
                emit(
                    AppService.appControl(
                        context.packageName,
                        BuildConfig.MARKET,
                        context.versionCode
                    )
                )
            }.catch {
                logger.error { it.exceptionMessage }
            }.collectLatest {
                logger.info { it }
                context.basicDataStore.edit { settings ->
                    settings[PreferencesKeys.ADVERTISE] = it.advertise
                    settings[PreferencesKeys.PAYMENT] = it.payment
                    settings[PreferencesKeys.TRIAL] = it.trial
                    settings[PreferencesKeys.SPARE] = it.spare
                }
            }
        }

        launch {
            context.uniquelyFlow().map {
                UserService.vipDetail(context.packageName, it)
            }.catch {
                logger.error { it.exceptionMessage }
            }.collectLatest {
                context.basicDataStore.edit { settings ->
                    settings[PreferencesKeys.VIP] = it.isVip
                    // The deadline is written only for VIP users; otherwise the stored deadline is
                    // left untouched.
                    if (it.isVip) {
                        settings[PreferencesKeys.VIP_DEAL_LINE] = it.deadLine
                    }
                }
            }
        }

        launch {
            context.basicDataStore.data.collectLatest {
                // PAYMENT defaults to on when absent, while VIP and TRIAL default to off.
                paymentSwitch = it[PreferencesKeys.PAYMENT] != false
                isVip = it[PreferencesKeys.VIP] == true
                trialSwitch = it[PreferencesKeys.TRIAL] == true
                // A user counts as logged in only when a non-blank MOBILE value is stored.
                userLogged = !it[PreferencesKeys.MOBILE].isNullOrBlank()
            }
        }
    }

    fun <T : TrialRoute> NavHostController.navigateToTrialRoute(route: T) {
        // When payment is on for a non-VIP user, a route opens only if trials are enabled and the
        // route has a trial, which marks it as trialed; otherwise the user goes to Payment.
        if (paymentSwitch && !isVip) {
            if (trialSwitch && route.hasTrial()) {
                navigate(route)
                route.trialed(context)
            } else {
                navigate(BasicRoutes.Payment)
            }
        } else {
            navigate(route)
        }
    }
}
