/*
 * Immutable value holding a diagnostic signal's name, metadata, count and sum, with value equality
 * and Parcel serialization. equals and hashCode use the same four fields, so parcels with equal
 * field values also hash alike. Either string may be null, since Objects.equals and Objects.hash
 * accept nulls. writeToParcel writes each field under its own numbered id inside one object block,
 * and CREATOR is the Parcelable factory for rebuilding instances.
 */
package app.analytics.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import parcels.BaseParcelable;
import writers.ParcelWriter;

public final class DiagnosticSignalParcel extends BaseParcelable {
    public static final Parcelable.Creator<DiagnosticSignalParcel> CREATOR = new androidx.car.app.serialization.a_2(8);
    public final String signalName;
    public final String signalMetadata;
    public final int count;
    public final long sum;

    public DiagnosticSignalParcel(String signalName, String signalMetadata, int count, long sum) {
        this.signalName = signalName;
        this.signalMetadata = signalMetadata;
        this.count = count;
        this.sum = sum;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DiagnosticSignalParcel)) {
            return false;
        }
        DiagnosticSignalParcel diagnosticSignalParcel = (DiagnosticSignalParcel) obj;
        // Names and metadata are compared null-safely; count and sum must match exactly.
        return Objects.equals(this.signalName, diagnosticSignalParcel.signalName) && Objects.equals(this.signalMetadata, diagnosticSignalParcel.signalMetadata) && this.count == diagnosticSignalParcel.count && this.sum == diagnosticSignalParcel.sum;
    }

    @Override
    public final int hashCode() {
        Object[] objArr = new Object[4];
        Integer countValue = Integer.valueOf(this.count);
        Long sumValue = Long.valueOf(this.sum);
        objArr[0] = this.signalName;
        objArr[1] = this.signalMetadata;
        objArr[2] = countValue;
        objArr[3] = sumValue;
        return Objects.hash(objArr);
    }

    @Override
    public final String toString() {
        String name = this.signalName;
        String metadata = this.signalMetadata;
        int count = this.count;
        long sum = this.sum;
        StringBuilder builder = new StringBuilder("DiagnosticSignalParcel{signalName='");
        builder.append(name);
        builder.append("', signalMetadata='");
        builder.append(metadata);
        builder.append("', count=");
        builder.append(count);
        builder.append(", sum=");
        // The helper receives the sum and the closing brace to complete the text.
        return StringHelper.finish(builder, sum, '}');
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The start position returned here must be handed to endObject so the object block can be
        // closed.
        int start = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeString(parcel, 2, this.signalName);
        ParcelWriter.writeString(parcel, 3, this.signalMetadata);
        // Primitive fields get an explicit header of field id and byte size, 4 for the int and 8
        // for the long, before the raw value is written.
        ParcelWriter.writeHeader(parcel, 4, 4);
        parcel.writeInt(this.count);
        ParcelWriter.writeHeader(parcel, 5, 8);
        parcel.writeLong(this.sum);
        ParcelWriter.endObject(parcel, start);
    }
}
