/*
 * Gathers small static helpers used across the program: code-to-value and code-to-name mappings
 * for small integer codes, string and StringBuilder concatenations, a protobuf size sum, a
 * Parcel-to-IObjectWrapper read, and ClassCastException throwers. No method reads or writes shared
 * state, so each can be called on its own from any thread.
 */
package androidx.work;

import android.os.Bundle;
import android.os.Parcel;

import androidx.datastore.preferences.protobuf.CodedOutputStream;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.ads.zzes;
import com.google.android.gms.internal.measurement.zzcs;
import com.google.android.gms.internal.measurement.zzdf;
import com.google.android.gms.internal.measurement.zzdv;

import java.io.File;

public abstract class BackoffPolicy$EnumUnboxingLocalUtility {
    /**
     * Maps codes 1 to 5 onto 0 to 4, so each result is one less than its code (for example 3 gives
     * 2); any other code ends in a NullPointerException, because throwing null raises one.
     */
    public static long getMValue(int i) {
        switch (i) {
            case 1:
                return 0L;
            case 2:
                return 1L;
            case 3:
                return 2L;
            case 4:
                return 3L;
            case 5:
                return 4L;
            default:
                throw null;
        }
    }

    public static int m(int i, int i2, int i3, int i4) {
        // The first value counts as the byte length of its unsigned varint encoding, not its
        // value; for example i=300 with 1, 2 and 3 gives 2+1+2+3=8, while i=5 gives 1+6=7.
        return CodedOutputStream.computeUInt32SizeNoTag(i) + i2 + i3 + i4;
    }

    public static Bundle m(zzdf sdk, zzcs receiver, int i, long j) {
        // The task is handed to sdk before the receiver is asked for its bundle, and j goes to the
        // receiver unchanged.
        zzdv task = new zzdv(sdk, receiver, i);
        sdk.zza(task);
        return receiver.zza(j);
    }

    public static IObjectWrapper m(Parcel parcel) {
        IObjectWrapper asInterface = ObjectWrapper.asInterface(parcel.readStrongBinder());
        // The parcel is recycled here, so the caller must not touch it after this returns.
        parcel.recycle();
        return asInterface;
    }

    public static String m(int i, String str) {
        return i + str;
    }

    public static String m(RecyclerView recyclerView, StringBuilder sb) {
        sb.append(recyclerView.exceptionLabel());
        return sb.toString();
    }

    public static String m(File file, String str) {
        return file + str;
    }

    public static String m(String str, int i) {
        // Unlike the '+' forms, the StringBuilder forms throw a NullPointerException when the
        // first string is null.
        return new StringBuilder(str).append(i).toString();
    }

    public static String m(String str, int i, String str2) {
        return new StringBuilder(str).append(i).append(str2).toString();
    }

    public static String m(String str, int i, String str2, int i2) {
        return new StringBuilder(str).append(i).append(str2).append(i2).toString();
    }

    public static String m(String str, long j) {
        return new StringBuilder(str).append(j).toString();
    }

    public static String m(String str, Object obj) {
        // A null obj is appended as the text "null" rather than failing.
        return new StringBuilder(str).append(obj).toString();
    }

    public static String m(String str, String str2) {
        // Concatenation with '+' turns a null in either argument into the text "null".
        return str + str2;
    }

    public static String m(String str, String str2, String str3) {
        return new StringBuilder(str).append(str2).append(str3).toString();
    }

    /**
     * Appends to the caller's own builder, so its contents stay changed after the call.
     */
    public static String m(StringBuilder sb, int i, String str) {
        sb.append(i);
        sb.append(str);
        return sb.toString();
    }

    public static String m(StringBuilder sb, String str, String str2) {
        sb.append(str);
        sb.append(str2);
        return sb.toString();
    }

    /**
     * Returns the builder rather than a String so the caller can keep appending.
     */
    public static StringBuilder m_2(String str, int i, String str2) {
        return new StringBuilder(str).append(i).append(str2);
    }

    public static StringBuilder m(String str, int i, String str2, int i2, String str3) {
        return new StringBuilder(str).append(i).append(str2).append(i2).append(str3);
    }

    public static StringBuilder m(String str, String str2, String str3, String str4, String str5) {
        return new StringBuilder(str).append(str2).append(str3).append(str4).append(str5);
    }

    /**
     * Passes silently only for null; any non-null argument raises a ClassCastException.
     */
    public static void m(Object obj) {
        if (obj != null) {
            throw new ClassCastException();
        }
    }

    public static void m_3(String str, int i, String str2) {
        // The parameters are reordered: str2 goes first, and str joined with i goes second.
        zzes.zzf(str2, new StringBuilder(str).append(i).toString());
    }

    public static int m$1(int i, int i2, int i3, int i4) {
        // Multiplies before the integer division, so 7,3,2,1 gives 21/2+1=11; the product can
        // overflow int, and i3=0 raises ArithmeticException.
        return (i * i2) / i3 + i4;
    }

    public static String m$1(String str, String str2) {
        return new StringBuilder(str).append(str2).toString();
    }

    public static String m$1(String str, String str2, String str3) {
        return str + str2 + str3;
    }

    public static void m$1(Object obj) {
        // Throws for every argument, null included.
        throw new ClassCastException();
    }

    /**
     * Codes outside 1 and 2 return the four-letter text "null", not a null reference.
     */
    public static String stringValueOf(int i) {
        if (i == 1) {
            return "EXPONENTIAL";
        }
        if (i != 2) {
            return "null";
        }
        return "LINEAR";
    }

    public static String stringValueOf$1(int i) {
        if (i == 1) {
            return "RUN_AS_NON_EXPEDITED_WORK_REQUEST";
        }
        if (i != 2) {
            return "null";
        }
        return "DROP_WORK_REQUEST";
    }

    public static String stringValueOf$2(int i) {
        if (i == 1) {
            return "OK";
        }
        if (i == 2) {
            return "TRANSIENT_ERROR";
        }
        if (i != 3) {
            // Codes 1 to 4 give OK, TRANSIENT_ERROR, FATAL_ERROR and INVALID_PAYLOAD; anything
            // else gives the text "null".
            return i != 4 ? "null" : "INVALID_PAYLOAD";
        }
        return "FATAL_ERROR";
    }
}
