/*
 * A Parcelable holder for an IntentSender plus an optional fill-in Intent and the flag mask and
 * values that go with it.
 */
package app.result

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import c4.ParcelableCreatorFactory

class IntentSenderRequest(
    val intentSender: IntentSender, val fillInIntent: Intent?,
    val flagsMask: Int, val flagsValues: Int): Parcelable
{
    override fun describeContents(): Int
    {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int)
    {
        // Writes the sender, then the fill-in intent, then the mask, then the values; any reader
        // of this parcel must follow the same order.
        dest.writeParcelable(intentSender, flags)
        dest.writeParcelable(fillInIntent, flags)
        dest.writeInt(flagsMask)
        dest.writeInt(flagsValues)
    }

    companion object
    {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR: Parcelable.Creator<IntentSenderRequest> =
            ParcelableCreatorFactory(28) as Parcelable.Creator<IntentSenderRequest>
    }
}
