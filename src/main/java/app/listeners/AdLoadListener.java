package app.listeners;

import app.hud.AdDismissListener;
import app.hud.BannerAdLoader;

import com.yandex.mobile.ads.common.InitializationListener;

/**
 * The app kind of a callback merged by the build: 3, the ads SDK's initialisation for the
 * overlay's banner (CameraOverlay). The library kinds and the other app kinds are in
 * src/unbuilt/java.
 */
public final class AdLoadListener
		implements	InitializationListener {

	public final int kind;
	public final Object first;
	public final Object second;

	/**
	 * The argument order is first, kind, second. Every method casts first and second to the types
	 * its kind expects, so a mismatched kind fails with ClassCastException.
	 */
	public AdLoadListener(Object o1, int kind_,Object o2) {
		this.kind = kind_;
		this.first = o1;
		this.second = o2;
	}

	@Override
	public void onInitializationCompleted() {
		BannerAdLoader mainActivity = (BannerAdLoader) first;
		AdDismissListener view = (AdDismissListener) second;
		// onDismiss runs before shown is set, so shown is still false during that call.
		view.onDismiss();
		mainActivity.shown = true;

	}
}
