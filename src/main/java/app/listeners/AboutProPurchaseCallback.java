/*
 * Decides how to sell the pro version once billing returns product details. When the first
 * product's one-time offer is priced in RUB, it asks the server for a boolean flag, and a fresh
 * instance handles the answer in onResult by showing either a restrictions dialog or the purchase
 * site. Otherwise it resets the buy button and starts the billing purchase flow. openQuickLogin
 * opens the web portal for purchase, either directly or through a quick-login request, depending
 * on whether a user token is stored.
 */
package app.listeners;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.AboutProActivity;
import air.StrelkaSD.API.FlagListener;
import air.StrelkaSD.API.RoadApiClient;
import air.StrelkaSD.Settings.SettingsClass;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;
import app.hud.AppUtils;
import login.TransportContextStore;

import java.util.List;

public final class AboutProPurchaseCallback implements ProductDetailsResponseListener, FlagListener {
    public final AboutProActivity activity;

    public AboutProPurchaseCallback(AboutProActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult product) {
        // The list is stored on the activity before any check, so it is kept even when control
        // goes to the flag request.
        List<ProductDetails> productDetailsList = activity.productDetailsList = product.getProductDetailsList();

        // Each condition guards the next: an empty list or a first product without a one-time
        // offer goes straight to the billing flow. A first product priced in EUR also falls
        // through to it.
        if (!productDetailsList.isEmpty()
                && productDetailsList.get(0).getOneTimePurchaseOfferDetails() != null
                && productDetailsList.get(0).getOneTimePurchaseOfferDetails().getPriceCurrencyCode().equalsIgnoreCase("RUB")) {
            RoadApiClient roadApi = activity.apiClient;
            // A fresh callback receives the flag result in onResult.
            AboutProPurchaseCallback callback = new AboutProPurchaseCallback(activity);
            SettingsClass settings = activity.settings;
            // The answer comes back through onResult of the new callback; app id, user token and
            // beta-server choice come from the activity's settings.
            roadApi.getBooleanConstant(
                    callback,
                    "googleplay_build_ru_alternative_payment_dialog_hudspeed",
                    true,
                    settings.getAppId(),
                    settings.getUserToken(),
                    settings.getUseBetaServer());
            return;
        }
        activity.resetBuyButton();
        activity.launchPurchaseFlow();
    }

    @Override
    public final void onResult(int dialogue, boolean isSignedIn) {
        // The answer arrives after a network round trip, so a screen that is finishing or
        // destroyed is left untouched.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            // True restores the button and shows the restrictions dialog, which has its own
            // open-site button, on the UI thread; false goes to the purchase site directly.
            if (isSignedIn) {
                activity.resetBuyButton();
                activity.runOnUiThread(new AboutProUiRunnable(activity, 0));
            } else {
                activity.openPurchaseSite();
            }
        }
    }

    public final void openQuickLogin(int route, String quickLoginToken) {
        SettingsClass settings = activity.settings;
        if (!(activity.isFinishing() || activity.isDestroyed())) {
            String baseUrl = activity.getString(
                    settings.getUseBetaServer()
                            ? R.string.url_radar_base_beta : R.string.url_radar_base);
            // Set before either branch, so the restored buy button then shows the
            // complete-purchase label unless the user had pro before.
            activity.purchaseStarted = true;
            // With no stored user token there is nothing to exchange, so quickLoginToken is
            // appended straight after the base URL and the page is opened.
            if (settings.getUserToken().isEmpty()) {
                activity.resetBuyButton();
                AppUtils.openUrl(
                        activity,
                        baseUrl
                                + quickLoginToken
                                + "?appQuickLoginSupported=aHP");
                return;
            }
            // With a token, a quick-login token is requested from the server, and the base URL and
            // quickLoginToken go to the callback that receives the reply.
            TransportContextStore callback =
                    new TransportContextStore(
                            activity,
                            baseUrl,
                            quickLoginToken,
                            activity,
                            false);
            RoadApiClient.requestQuickLoginToken(
                    callback,
                    settings.getAppId(),
                    settings.getUserToken(),
                    settings.getUseBetaServer());
        }
    }
}
