/*
 * A Parcelable pair of an Android result code and an optional result Intent, with a toString that
 * names the two standard codes.
 */
package app.result

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import c4.ParcelableCreatorFactory

class ActivityResult(val data: Intent?, val resultCode: Int): Parcelable
{
    override fun describeContents(): Int
    {
        return 0
    }

    override fun toString(): String
    {
        val codeName = when(resultCode)
        {
            RESULT_CANCELED -> "RESULT_CANCELED"
            RESULT_OK -> "RESULT_OK"
            else -> resultCode.toString()
        }
        return "ActivityResult{" +
                "resultCode=" + codeName +
                ", data=" + data +
                '}'
    }

    override fun writeToParcel(dest: Parcel, flags: Int)
    {
        // The result code comes first, then a 0/1 flag saying whether an Intent follows, then the
        // Intent only when present; a reader must consume fields in this same order.
        dest.writeInt(resultCode)
        dest.writeInt(if (data == null) 0 else 1)
        data?.writeToParcel(dest, flags)
    }

    companion object
    {
        // @JvmField exposes CREATOR as a static field, which is where Android's Parcelable lookup
        // expects it.
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR: Parcelable.Creator<ActivityResult> =
            ParcelableCreatorFactory(27) as Parcelable.Creator<ActivityResult>
    }
}
