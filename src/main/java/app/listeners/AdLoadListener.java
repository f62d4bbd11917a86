package app.listeners;

import air.StrelkaSD.HelpActivity;

import app.hud.DownloadProgressListener;

import app.lorsarix.profile.ActionDispatcher;

/**
 * Shared callback implementation; {@link #kind} selects which behaviour a call performs
 * and {@link #first} and {@link #second} hold the captured values. In the build: the help screen's
 * update-check result (onProgress); the other app kinds and the library code merged into this
 * class wait in src/unbuilt/java.
 */
public final class AdLoadListener
		implements	DownloadProgressListener {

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
	public void onProgress(int code, int value, boolean flag) {
		HelpActivity mainActivity = (HelpActivity) this.first;
		ActionDispatcher adp = (ActionDispatcher) this.second;
		int activityState = HelpActivity.state;

		// The progress values are handed to the UI thread, and this method returns without waiting
		// for them to be applied.
		mainActivity.runOnUiThread( new UpdateCheckRunnable(mainActivity, flag, code, adp, value));
	}

}
