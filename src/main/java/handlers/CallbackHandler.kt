/*
 * Reacts to the billing connection of the AboutProActivity held in value. A disconnect resets
 * billing. A successful setup queries the Pro product's details, and any other setup result asks
 * the server for the alternative-payment constant instead. Both answers go to an
 * AboutProPurchaseCallback on the activity. An activity that is finishing or destroyed, or an
 * inactive app, only gets billing reset.
 */
package handlers

import air.StrelkaSD.AboutProActivity
import air.StrelkaSD.MainApplication
import app.listeners.AboutProPurchaseCallback as ProCallback
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryProductDetailsParams

/**
 * The Pro screen's billing connection (kind 9, value the AboutProActivity): the billing branch of a
 * class merged by the build (the rest is library/versions/TypedHolder.kt in src/unbuilt/java).
 */
class CallbackHandler(@JvmField val kind: Int, @JvmField var value: Any?) : BillingClientStateListener {

    override fun onBillingServiceDisconnected() {
        (value as AboutProActivity).resetBilling()
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        val activity = value as AboutProActivity
        if (!activity.isFinishing && !activity.isDestroyed && MainApplication.isActive) {
            // 0 is the billing library's OK response code.
            if (result.responseCode == 0) {
                val product = QueryProductDetailsParams.Product.newBuilder()
                product.setProductId("air.strelkahudfree.pro.lifetime.ru")
                product.setProductType("inapp")
                val products = listOf(product.build())
                val builder = QueryProductDetailsParams.newBuilder()
                builder.setProductList(products)
                val params = builder.build()
                // Rebuilds the client when it is null, because the query on the next line goes
                // through activity.billingClient.
                if (activity.billingClient == null) {
                    activity.resetBilling()
                    activity.setupBilling()
                }
                activity.billingClient.queryProductDetailsAsync(params, ProCallback(activity))
                return
            }
            val apiClient = activity.apiClient
            val callback = ProCallback(activity)
            val settings = activity.settings
            // true is the safe value, which the caller gets back when the request for the constant
            // fails.
            apiClient.getBooleanConstant(
                callback,
                "googleplay_build_ru_alternative_payment_dialog_hudspeed",
                true,
                settings.getAppId(),
                settings.getUserToken(),
                settings.getUseBetaServer()
            )
            return
        }
        activity.resetBilling()
    }
}
