package air.StrelkaSD;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.API.RoadApiClient;
import air.StrelkaSD.Settings.SettingsClass;
import android.os.Bundle;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import app.listeners.AboutProClickListener;
import app.listeners.AboutProPurchaseCallback;
import app.listeners.AboutProUiRunnable;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import java.util.Collections;
import java.util.List;

/**
 * The Pro screen, opened from the main screen and the reward screen: Buy (AboutProClickListener 1
 * connects Play Billing, handlers.CallbackHandler then asks for the Pro product, or, where billing
 * is unavailable, for the server's alternative-payment flag: the restrictions dialog or the
 * purchase site), the restore help page (2), sign in (3), and the Pro details block for a user who
 * had Pro before. Pro itself comes only from the server's user data (the profile), never from here.
 */
public class AboutProActivity extends AppCompatActivity {
    public SettingsClass settings;
    public RoadApiClient apiClient;
    public BillingClient billingClient;
    // the store's answer to a purchase: the button comes back; the server's user data tells Pro
    public final PurchasesUpdatedListener purchaseListener = (result, purchases) -> resetBuyButton();
    // the Pro product as the store offers it, from the last query
    public List<ProductDetails> productDetailsList = Collections.emptyList();
    public AlertDialog dialog;
    public TextView buyButton;
    public boolean purchaseStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_pro);
        settings = SettingsClass.getInstance();
        apiClient = RoadApiClient.instance;
        buyButton = findViewById(R.id.pro_buy);
        findViewById(R.id.pro_close).setOnClickListener(new AboutProClickListener(this, 0));
        buyButton.setOnClickListener(new AboutProClickListener(this, 1));
        findViewById(R.id.pro_restore_help).setOnClickListener(new AboutProClickListener(this, 2));
        findViewById(R.id.pro_sign_in).setOnClickListener(new AboutProClickListener(this, 3));
        // This already runs on the UI thread, so the runnable is called directly instead of
        // posted.
        new AboutProUiRunnable(this, 2).run();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the app as in the foreground. onPause clears the flag before calling the
        // superclass.
        MainApplication.isActive = true;
    }

    @Override
    protected void onPause() {
        MainApplication.isActive = false;
        super.onPause();
    }

    public void setupBilling() {
        // Builds a fresh client, which is not connected until the caller starts a connection.
        billingClient = BillingClient.newBuilder(this).setListener(purchaseListener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
    }

    public void resetBilling() {
        // Ending and clearing the client lets the next Buy build a new one. The button is reset
        // either way.
        if (billingClient != null) billingClient.endConnection();
        billingClient = null;
        resetBuyButton();
    }

    /** The store's purchase sheet for the Pro product, or "purchase not available" without one. */
    public void launchPurchaseFlow() {
        // An empty list means the last query returned no product, or no query has run yet.
        if (productDetailsList.isEmpty()) {
            // Posted to the UI thread, since this method can be called from outside it.
            runOnUiThread(new AboutProUiRunnable(this, 1));
            return;
        }
        BillingFlowParams.ProductDetailsParams product = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetailsList.get(0)).build();
        // Only the first product is offered, and billingClient must be non-null and connected by
        // this point.
        billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(product)).build());
    }

    /** The purchase page of the site, signed in with a quick-login token when the user is. */
    public void openPurchaseSite() {
        new AboutProPurchaseCallback(this).openQuickLogin(0, getString(R.string.url_pro_purchase_path));
    }

    public void onDialogConfirmed() {
        launchPurchaseFlow();
    }

    public void resetBuyButton() {
        // Posted so that any thread can call this, including the purchase listener.
        runOnUiThread(new AboutProUiRunnable(this, 4));
    }
}
