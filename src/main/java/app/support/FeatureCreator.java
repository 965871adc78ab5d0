package app.support;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;

import parcel.ParcelUtil;

public final class FeatureCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {

        // Rebuilds a Feature from a Parcel by reading field-tagged values up to the end offset
        // given by the object header. The last value seen for each known field is kept, and other
        // fields are skipped.
        int end = ParcelUtil.validateObjectHeader(parcel);
        int intValue = 0;
        String name = null;
        // Absent fields keep these defaults: a null name, an int of 0 and a long of -1.
        long longValue = -1L;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The cast keeps the low 16 bits of the header as the field id. For example, a header
            // of 0x00080003 gives id 3 and is read into longValue.
            final char fieldId = (char) header;
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        ParcelUtil.skipUnknownField(parcel, header);
                    } else {
                        longValue = ParcelUtil.readLong(parcel, header);
                    }
                } else {
                    intValue = ParcelUtil.readInt(parcel, header);
                }
            } else {
                String value = ParcelUtil.createString(parcel, header);
                name = value;
            }
        }

        // Checks the read position against the end offset before the Feature is built from the
        // collected values.
        ParcelUtil.ensureAtEnd(parcel, end);
        final Feature feature = new Feature(name, intValue, longValue);
        return feature;
    }

    @Override
    public final Object[] newArray(final int size) {
        return new Feature[size];
    }
}
