/*
 * Wraps a Bundle of event parameters with typed getters for the "value" and "currency" entries,
 * iteration through ParamIterator, and Parcelable writing through the AppHelpers object-header
 * calls.
 */
package app.analytics.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

import app.core.AppHelpers;
import app.parcel.ParcelableBase;

public final class EventParams extends ParcelableBase implements Iterable {
    public static final Parcelable.Creator<EventParams> CREATOR = new androidx.car.app.serialization.a_2(9);
    public final Bundle bundle;

    public EventParams(Bundle bundle) {
        this.bundle = bundle;
    }

    public final Object getParam(String name) {
        return this.bundle.get(name);
    }

    public final Double getValue() {
        // Bundle.getDouble yields 0.0 when "value" is absent or is not a double, so this never
        // returns null.
        return Double.valueOf(this.bundle.getDouble("value"));
    }

    public final String getCurrency() {
        return this.bundle.getString("currency");
    }

    public final Bundle copyParams() {
        return new Bundle(this.bundle);
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        return new ParamIterator(this);
    }

    @Override
    public final String toString() {
        return this.bundle.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The position returned here is handed to finishObjectHeader, which closes the header
        // after the parameters have been written as field 2 from a copy of the bundle.
        int headerEnd = AppHelpers.beginObjectHeader(parcel, 20293);
        AppHelpers.writeBundle(parcel, 2, copyParams());
        AppHelpers.finishObjectHeader(parcel, headerEnd);
    }
}
