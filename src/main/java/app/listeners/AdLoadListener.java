package app.listeners;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.HelpActivity;
import air.StrelkaSD.MainActivity;

import app.hud.AdDismissListener;
import app.hud.BannerAdLoader;
import app.hud.DownloadProgressListener;

import app.lorsarix.profile.ActionDispatcher;

import com.yandex.mobile.ads.common.InitializationListener;

/**
 * Shared callback implementation; {@link #kind} selects which behaviour a call performs
 * and {@link #first} and {@link #second} hold the captured values. In the build: the help screen's
 * update-check result (onProgress), the main screen's banner reload (onDismiss) and kind 3, the ads
 * SDK's initialisation for a banner (onInitializationCompleted); the library code merged into this
 * class waits in src/unbuilt/java.
 */
public final class AdLoadListener
		implements	DownloadProgressListener, AdDismissListener, InitializationListener {

	public final int kind;
	public final Object first;
	public final Object second;

	/**
	 * The argument order is first, kind, second. Every method casts first and second to the types
	 * its kind expects, so a mismatched kind fails with ClassCastException.
	 */
	public AdLoadListener(Object first, int kind,Object second) {
		this.kind = kind;
		this.first = first;
		this.second = second;
	}

	@Override
	public void onProgress(int versionCode, int errorCode, boolean available) {
		HelpActivity activity = (HelpActivity) this.first;
		ActionDispatcher dispatcher = (ActionDispatcher) this.second;

		// The progress values are handed to the UI thread, and this method returns without waiting
		// for them to be applied.
		activity.runOnUiThread( new UpdateCheckRunnable(activity, available, versionCode, dispatcher, errorCode));
	}

	public void onDismiss() {
		MainActivity mainActivity = (MainActivity) first;
		MainActivity callbackActivity = (MainActivity) second;
		// Each call loads a new banner into banner_ad_container and replaces bannerAd. second is
		// passed on to the new listener.
		mainActivity.bannerAd = mainActivity.bannerAdLoader.loadBanner(
				mainActivity,
				mainActivity.findViewById(R.id.banner_ad_container),
				callbackActivity);
	}

	@Override
	public void onInitializationCompleted() {
		BannerAdLoader loader = (BannerAdLoader) first;
		AdDismissListener listener = (AdDismissListener) second;
		// onDismiss runs before shown is set, so shown is still false during that call.
		listener.onDismiss();
		loader.shown = true;

	}
}
