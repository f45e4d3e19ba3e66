package parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Utility class for writing data into a {@link Parcel} using the granular write APIs.
 */
public class ParcelWriter {
    /** Write a boolean value into the given Parcel. */
    public static void writeBoolean(Parcel parcel, int field, boolean val) {
        // The type slot carries the payload size, 4 bytes for the int below. A boolean is stored
        // as 1 or 0.
        writeTag(parcel, field, 4);
        parcel.writeInt(val ? 1 : 0);
    }

    /** Write a nullable {@link Bundle} object into the given Parcel. */
    public static void writeBundle(
            Parcel parcel,
            int field,
            Bundle b,
            boolean writeIfNull) {
        // A null value writes only a tag with size 0 when writeIfNull is set; otherwise the field
        // is left out entirely. The other nullable writers follow the same rule.
        if (b == null) {
            if (writeIfNull) {
                writeTag(parcel, field, 0);
            }
            return;
        }
        // The length placeholder written by writeHeader is patched by finishHeader after the
        // payload, so this begin, write, finish order must hold in every length-prefixed writer.
        int start = writeHeader(parcel, field);
        parcel.writeBundle(b);
        finishHeader(parcel, start);
    }

    /** Write a nullable byte[] into the given Parcel. */
    public static void writeByteArray(
            Parcel parcel,
            int field,
            byte[] b,
            boolean writeIfNull) {
        if (b == null) {
            if (writeIfNull) {
                writeTag(parcel, field, 0);
            }
            return;
        }
        int start = writeHeader(parcel, field);
        parcel.writeByteArray(b);
        finishHeader(parcel, start);
    }

    /** Write a float value into the given Parcel. */
    public static void writeFloat(Parcel parcel, int field, float val) {
        writeTag(parcel, field, 4);
        parcel.writeFloat(val);
    }

    /** Write a nullable {@link IBinder} object into the given Parcel. */
    public static void writeBinder(
            Parcel parcel,
            int field,
            IBinder iBinder,
            boolean writeIfNull) {
        if (iBinder == null) {
            if (writeIfNull) {
                writeTag(parcel, field, 0);
            }
            return;
        }
        int start = writeHeader(parcel, field);
        parcel.writeStrongBinder(iBinder);
        finishHeader(parcel, start);
    }

    /** Write a integer value into the given Parcel. */
    public static void writeInt(Parcel parcel, int field, int val) {
        writeTag(parcel, field, 4);
        parcel.writeInt(val);
    }

    /** Write a nullable int[] into the given Parcel. */
    public static void writeIntArray(
            Parcel parcel,
            int field,
            int[] iArr,
            boolean writeIfNull) {
        if (iArr == null) {
            if (writeIfNull) {
                writeTag(parcel, field, 0);
            }
            return;
        }
        int start = writeHeader(parcel, field);
        parcel.writeIntArray(iArr);
        finishHeader(parcel, start);
    }

    /** Write a nullable List of {@link Integer} objects into the given Parcel. */
    public static void writeIntList(
            Parcel parcel,
            int field,
            List<Integer> list,
            boolean writeIfNull) {
        if (list == null) {
            if (writeIfNull) {
                writeTag(parcel, field, 0);
            }
            return;
        }
        int start = writeHeader(parcel, field);
        int numItems = list.size();

        // The count comes before the values so a reader knows how many ints follow.
        parcel.writeInt(numItems);

        for (int i = 0; i < numItems; i++) {
            // Unboxing a null element throws NullPointerException.
            parcel.writeInt(list.get(i));
        }

        finishHeader(parcel, start);
    }

    /** Write a long value into the given Parcel. */
    public static void writeLong(Parcel parcel, int field, long val) {
        // Size 8, matching the 64-bit value.
        writeTag(parcel, field, 8);
        parcel.writeLong(val);
    }

    /** Write a nullable {@link Parcelable} object into the given Parcel. */
    public static void writeParcelable(
            Parcel parcel,
            int field,
            Parcelable parcelable,
            int flags,
            boolean writeIfNull) {
        if (parcelable == null) {
            if (writeIfNull) {
                writeTag(parcel, field, 0);
            }
            return;
        }
        int start = writeHeader(parcel, field);
        parcelable.writeToParcel(parcel, flags);
        finishHeader(parcel, start);
    }

    /** Write a nullable {@link String} object into the given Parcel. */
    public static void writeString(
            Parcel parcel,
            int field,
            String val,
            boolean writeIfNull) {
        if (val == null) {
            if (writeIfNull) {
                writeTag(parcel, field, 0);
            }
            return;
        }
        int start = writeHeader(parcel, field);
        parcel.writeString(val);
        finishHeader(parcel, start);
    }

    /** Writes a nullable String[] into the given Parcel. */
    public static void writeStringArray(
            Parcel parcel,
            int field,
            String[] stringArray,
            boolean writeIfNull) {
        if (stringArray == null) {
            if (writeIfNull) {
                writeTag(parcel, field, 0);
            }
            return;
        }
        int start = writeHeader(parcel, field);
        parcel.writeStringArray(stringArray);
        finishHeader(parcel, start);
    }

    /** Writes a nullable List of {@link String} into the given Parcel. */
    public static void writeStringList(
            Parcel parcel,
            int field,
            List<String> list,
            boolean writeIfNull) {
        if (list == null) {
            if (writeIfNull) {
                writeTag(parcel, field, 0);
            }
            return;
        }
        int start = writeHeader(parcel, field);
        parcel.writeStringList(list);
        finishHeader(parcel, start);
    }

    /** Write a nullable array of {@link Parcelable} objects into the given Parcel. */
    public static <T extends Parcelable> void writeParcelableArray(
            Parcel parcel,
            int field,
            T[] values,
            int parcelableFlags,
            boolean writeIfNull) {
        if (values == null) {
            if (writeIfNull) {
                writeTag(parcel, field, 0);
            }
            return;
        }
        int start = writeHeader(parcel, field);

        int numValues = values.length;
        // Count first; each element then carries its own byte-size prefix, with 0 for a null
        // element.
        parcel.writeInt(numValues);

        for (int i = 0; i < numValues; i++) {
            T parcelable = values[i];
            if (parcelable == null) {
                // Simply signify absent parcelables with 0 size.
                parcel.writeInt(0);
                continue;
            }

            writeNestedParcelable(parcel, parcelable, parcelableFlags);
        }

        finishHeader(parcel, start);
    }

    /** Write a nullable List of {@link Parcelable} objects into the given Parcel. */
    public static <T extends Parcelable> void writeParcelableList(
            Parcel parcel,
            int field,
            List<T> list,
            boolean writeIfNull) {
        if (list == null) {
            if (writeIfNull) {
                writeTag(parcel, field, 0);
            }
            return;
        }
        int start = writeHeader(parcel, field);

        int numValues = list.size();
        parcel.writeInt(numValues);

        for (int i = 0; i < numValues; i++) {
            T parcelable = list.get(i);
            if (parcelable == null) {
                // Simply signify absent parcelables with 0 size.
                parcel.writeInt(0);
                continue;
            }

            // List elements are always written with flags 0, unlike writeParcelableArray, which
            // passes its flags on.
            writeNestedParcelable(parcel, parcelable, 0);
        }

        finishHeader(parcel, start);
    }

    /**
     * Header layout: a tag with all high 16 bits set and the field id in the low 16 bits, then a
     * 4-byte length. It returns the position just past the length, where the payload begins. The
     * field id must fit in 16 bits, since higher bits are swallowed by the marker.
     */
    private static int writeHeader(Parcel parcel, int field) {
        parcel.writeInt(0xFFFF0000 | field);
        // Write dummy length, the final size will be written by finishHeader.
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /**
     * Seeks back 4 bytes to the length word, writes the payload size, then restores the position
     * so writing continues after the payload. Example: a payload from 108 to 120 writes 12 at
     * position 104.
     */
    private static void finishHeader(Parcel parcel, int startIdx) {
        // Rewrite final size
        final int endPosition = parcel.dataPosition();
        parcel.setDataPosition(startIdx - 4);
        parcel.writeInt(endPosition - startIdx);
        parcel.setDataPosition(endPosition);
    }

    /**
     * Each element is prefixed by its byte size, measured after writeToParcel and patched in
     * place. The placeholder value 1 is always overwritten.
     */
    private static <T extends Parcelable> void writeNestedParcelable(
            Parcel parcel, T parcelable, int parcelableFlags) {
        int start = parcel.dataPosition();
        // Write dummy size (will be set later).
        parcel.writeInt(1);

        int contentStart = parcel.dataPosition();
        // Write the parcelable.
        parcelable.writeToParcel(parcel, parcelableFlags);
        int end = parcel.dataPosition();

        parcel.setDataPosition(start);
        parcel.writeInt(end - contentStart);
        parcel.setDataPosition(end);
    }

    /** Starts an object header; the returned position is passed to finishObjectHeader. */
    public static int beginObjectHeader(Parcel parcel) {
        // The returned start position must be passed unchanged to finishObjectHeader after every
        // field is written. Each header records its own start, so headers may nest.
        return writeHeader(parcel, 20293);
    }

    public static void finishObjectHeader(Parcel parcel, int header) {
        finishHeader(parcel, header);
    }

    /**
     * Packs the field id into the low 16 bits and the type or size into the high 16 bits. Field 3
     * with size 4 gives 0x00040003. A field id above 0xFFFF would spill into the size bits.
     */
    private static void writeTag(Parcel parcel, int field, int type) {
        parcel.writeInt(field | (type << 16));
    }
}
