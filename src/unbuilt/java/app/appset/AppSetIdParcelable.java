/*
 * Serializes an app set ID and its scope as numbered fields 1 and 2 inside a ParcelWriter object
 * block.
 */
package app.appset;

import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelCreator;

import parcelwriter.ParcelWriter;

import safeparcel.SafeParcelBase;

public final class AppSetIdParcelable extends SafeParcelBase {

	public static final Parcelable.Creator<AppSetIdParcelable> CREATOR = new ParcelCreator(4);

	public final String appSetId;
	public final int scope;

	public AppSetIdParcelable(String appSetId, int scope) {
		this.appSetId = appSetId;
		this.scope = scope;
	}

	@Override
	public final void writeToParcel(Parcel parcel, int flags) {

		// finishObject needs the offset returned here to close the block, so every field write
		// must sit between these two calls.
		int headerStart = ParcelWriter.beginObject(parcel, 20293);
		ParcelWriter.writeString(parcel, 1, this.appSetId);
		// Field 2 gets a header declaring 4 bytes, followed directly by the raw int; the size and
		// the write must stay in step.
		ParcelWriter.writeHeader(parcel, 2, 4);
		parcel.writeInt(this.scope);
		ParcelWriter.finishObject(parcel, headerStart);
	}
}
