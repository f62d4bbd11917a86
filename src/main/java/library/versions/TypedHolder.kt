package library.versions

import air.LorsarixHUDFREE.R
import air.StrelkaSD.RewardUpdateActivity
import android.widget.Toast
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener

// Общий держатель: какие методы используются, зависит от kind, а value хранит соответствующий объект
class TypedHolder : RewardedAdLoadListener {
    /**
     * kind decides which methods may be called; calling one meant for another kind casts value to
     * the wrong type and throws ClassCastException.
     */
    @JvmField
    val kind: Int

    @JvmField
    var value: Any? = null

    constructor(kind: Int, value: Any?) {
        this.kind = kind
        this.value = value
    }

    /** Kind 10, the rewarded update screen's ad: shown at once; its reward updates the database. */
    override fun onAdLoaded(rewardedAd: RewardedAd) {
        val activity = value as RewardUpdateActivity
        activity.hideLoading()
        rewardedAd.setAdEventListener(activity)
        rewardedAd.show(activity)
    }

    /** Kind 10: the error is shown and the button given back. */
    override fun onAdFailedToLoad(error: AdRequestError) {
        val activity = value as RewardUpdateActivity
        activity.hideLoading()
        Toast.makeText(activity, activity.getString(R.string.reward_update_ad_error, error.description), Toast.LENGTH_LONG).show()
        activity.updateButton.setText(R.string.btn_update_for_ad)
        activity.updateButton.isEnabled = true
    }
}
