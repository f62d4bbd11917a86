/*
 * Holds one control code and URL pair as a parcelable metadata item. toString renders it as
 * Ait(controlCode=…,url=…), with ClockUtil.appendAndBuild appending the url and the closing
 * parenthesis.
 */
package app.ait;

import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelCreator;

import metadata.MetadataItem;

import app.analytics.internal.ClockUtil;

public final class AitEntry implements MetadataItem {
	public static final Parcelable.Creator<AitEntry> CREATOR = new ParcelCreator(3);
	public final int controlCode;
	public final String url;

	public AitEntry(int controlCode, String url) {
		this.controlCode = controlCode;
		this.url = url;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder("Ait(controlCode=");
		sb.append(this.controlCode);
		sb.append(",url=");
		return ClockUtil.appendAndBuild(sb, this.url, ")");
	}

	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
		// Writes url before controlCode, so the reading side behind ParcelCreator(3) must read
		// them back in this same order.
		parcel.writeString(this.url);
		parcel.writeInt(this.controlCode);
	}
}
