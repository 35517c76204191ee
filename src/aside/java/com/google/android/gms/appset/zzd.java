/*
 * Reads and allocates many Parcelable types through one Parcelable.Creator, choosing the type by
 * the byte fixed at construction, and writes GetServiceRequest in the field-tagged layout that its
 * own reader expects. createFromParcel switches on classId. Some cases read a plain parcel in a
 * fixed order, some hand the parcel to the type's own constructor, and the rest walk a bounded
 * object where each field starts with an int header, so fields may come in any order and unknown
 * ids are skipped. newArray uses the same classId-to-type mapping. The writer zza and reader case
 * 28 share field numbers 1 to 15 without 9, so a change to one needs the same change in the other.
 */
package com.google.android.gms.appset;

import android.accounts.Account;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;
import androidx.appcompat.widget.AppCompatSpinner$SavedState;
import androidx.core.widget.NestedScrollView$SavedState;
import androidx.fragment.app.BackStackRecordState;
import androidx.fragment.app.BackStackState;
import androidx.fragment.app.FragmentManager$LaunchedFragmentInfo;
import androidx.fragment.app.FragmentManagerState;
import androidx.fragment.app.FragmentState;
import androidx.recyclerview.widget.LinearLayoutManager$SavedState;
import androidx.recyclerview.widget.StaggeredGridLayoutManager$LazySpanLookup$FullSpanItem;
import androidx.recyclerview.widget.StaggeredGridLayoutManager$SavedState;
import androidx.startup.StartupException;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout$SavedState;
import androidx.versionedparcelable.ParcelImpl;

import com.lorriza.truefishing.web.models.ChatMessage;
import com.lorriza.truefishing.web.models.ClanMessage;
import com.lorriza.truefishing.web.models.Record;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.zat;
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.common.internal.zzj;

import java.util.ArrayList;

import kotlin.math.MathKt;

import okhttp3.internal.Tags;

// One creator shared by many parcelable types; classId selects which type is read or allocated.
public final class zzd implements Parcelable.Creator {
    /**
     * Fixed per instance. Each value from 0 to 28 selects one type in both createFromParcel and
     * newArray, and every other byte value, including negatives, selects ConnectionResult. The two
     * switches must stay in step, or the arrays handed out would not match the objects read.
     */
    public final byte classId;

    /**
     * The byte is stored as given with no range check, so an unlisted value is accepted and simply
     * falls to the default branches.
     */
    public zzd(byte b) {
        this.classId = b;
    }

    /**
     * Writes a GetServiceRequest as one bounded object. The value returned by the opening call is
     * the start that the closing MathKt.zzc call receives at the end, and each field is written
     * between them under its number. Numbers 1 to 8 and 10 to 15 are written and 9 is never used,
     * matching case 28 of createFromParcel. The flags argument i is passed on to the typed arrays
     * and to the Parcelable at field 8.
     */
    public static void zza(GetServiceRequest getServiceRequest, Parcel parcel, int i) {
        int start = MathKt.zzb(parcel, 20293);
        int field1 = getServiceRequest.zzc;
        // Each fixed-width int field is announced with its number and the byte length 4 before the
        // value. Fields 1, 2, 3, 12, 13 and 14 all use this pattern.
        MathKt.zza(parcel, 1, 4);
        parcel.writeInt(field1);
        int field2 = getServiceRequest.zzd_2;
        MathKt.zza(parcel, 2, 4);
        parcel.writeInt(field2);
        int field3 = getServiceRequest.zze;
        MathKt.zza(parcel, 3, 4);
        parcel.writeInt(field3);
        MathKt.writeString(parcel, 4, getServiceRequest.zzf);
        MathKt.writeIBinder(parcel, 5, getServiceRequest.zzg);
        MathKt.writeTypedArray(parcel, 6, getServiceRequest.zzh, i);
        Bundle bundle = getServiceRequest.zzi;
        // The bundle field is only written when present.
        if (bundle != null) {
            // The bundle is bracketed by its own opening and closing calls, like the outer object,
            // because its length is not fixed. When it is skipped, the reader in case 28 keeps its
            // default of a new empty Bundle, so a null bundle comes back as an empty one.
            int bundleStart = MathKt.zzb(parcel, 7);
            parcel.writeBundle(bundle);
            MathKt.zzc(parcel, bundleStart);
        }
        MathKt.writeParcelable(parcel, 8, getServiceRequest.zzj, i);
        MathKt.writeTypedArray(parcel, 10, getServiceRequest.zzk, i);
        MathKt.writeTypedArray(parcel, 11, getServiceRequest.zzl, i);
        boolean field12 = getServiceRequest.zzm;
        MathKt.zza(parcel, 12, 4);
        // Booleans travel as the int 1 or 0. The reader takes fields 12 and 14 back with
        // Tags.readBoolean.
        parcel.writeInt(field12 ? 1 : 0);
        int field13 = getServiceRequest.zzn;
        MathKt.zza(parcel, 13, 4);
        parcel.writeInt(field13);
        boolean field14 = getServiceRequest.zzo;
        MathKt.zza(parcel, 14, 4);
        parcel.writeInt(field14 ? 1 : 0);
        MathKt.writeString(parcel, 15, getServiceRequest.zzp);
        // This closing call pairs with the opening call on the first line. It must come after the
        // last field, so that field 15 lies inside the object.
        MathKt.zzc(parcel, start);
    }

    /**
     * Builds one object of the type chosen by classId. The locals declared before the switch are
     * shared. flag starts true and is cleared by the boolean tests in cases 3, 10, 11 and 12.
     * intField, stringField, arrayList and intent hold the 0 and null defaults that a tagged
     * object keeps when its field is absent. Untagged cases must read in exactly the writer's
     * order. Tagged cases accept fields in any order.
     */
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        byte type = this.classId;
        // Only one case runs per call, so flag needs no reset. Each boolean case sets it false on
        // its failing test and otherwise leaves it true.
        boolean flag = true;
        ArrayList arrayList = null;
        Intent intent = null;
        String stringField = null;
        int intField = 0;
        switch (type) {
            // Tagged object with two fields: id 1 is a string and id 2 an int. A missing field
            // leaves null or 0, and zzc receives the string first.
            case 0: {
                // validateObjectHeader gives the parcel position where this object ends, and the
                // loop reads headers until the position reaches it.
                int end = Tags.validateObjectHeader(parcel);
                // The loop runs on position, so fields may appear in any order. A field written
                // twice ends with its later value.
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // Casting the header to char keeps its low 16 bits, which hold the field id.
                    // The whole header is still passed to the readers, which also take the field's
                    // size from it, as the readSize calls in later cases show.
                    char fieldId = (char) header;
                    if (fieldId == 1) {
                        stringField = Tags.createString(parcel, header);
                    } else if (fieldId != 2) {
                        // Unknown ids are skipped, not rejected, so a parcel that carries extra
                        // fields still reads.
                        Tags.skipUnknownField(parcel, header);
                    } else {
                        intField = Tags.readInt(parcel, header);
                    }
                }
                Tags.ensureAtEnd(parcel, end);
                return new zzc(stringField, intField);
            }
            // The result code comes first, then an int presence marker. Only a nonzero marker
            // means an Intent follows; otherwise ActivityResult gets a null Intent.
            case 1: {
                int resultCode = parcel.readInt();
                if (parcel.readInt() != 0) {
                    intent = (Intent) Intent.CREATOR.createFromParcel(parcel);
                }
                return new ActivityResult(intent, resultCode);
            }
            // Four values in fixed order: the IntentSender and the Intent through readParcelable
            // with their own class loaders, then two ints passed to the constructor in the order
            // read.
            case 2: {
                IntentSender intentSender = (IntentSender) parcel.readParcelable(IntentSender.class.getClassLoader());
                Intent requestIntent = (Intent) parcel.readParcelable(Intent.class.getClassLoader());
                int firstInt = parcel.readInt();
                int secondInt = parcel.readInt();
                return new IntentSenderRequest(intentSender, requestIntent, firstInt, secondInt);
            }
            case 3: {
                // The superclass constructor consumes its own part of the parcel first, and only
                // then is the dropdown byte read. Any nonzero byte gives true and zero gives
                // false.
                Object created = new AppCompatSpinner$SavedState(parcel);
                AppCompatSpinner$SavedState savedState = (AppCompatSpinner$SavedState) created;
                if (parcel.readByte() == 0) {
                    flag = false;
                }
                savedState.mShowDropdown = flag;
                return created;
            }
            case 4: {
                // The scroll position int is read only after the constructor has consumed its
                // part, so the writer must put it last.
                Object created = new NestedScrollView$SavedState(parcel);
                ((NestedScrollView$SavedState) created).scrollPosition = parcel.readInt();
                return created;
            }
            // These types read their whole state inside their own constructor from the same
            // parcel.
            case 5:
                return new BackStackRecordState(parcel);
            case 6:
                return new BackStackState(parcel);
            // The who string comes first, then the request code, both read directly into the new
            // object.
            case 7: {
                Object created = new FragmentManager$LaunchedFragmentInfo();
                FragmentManager$LaunchedFragmentInfo launchedFragmentInfo = (FragmentManager$LaunchedFragmentInfo) created;
                launchedFragmentInfo.mWho = parcel.readString();
                launchedFragmentInfo.mRequestCode = parcel.readInt();
                return created;
            }
            // Fields are first reset to null and empty lists, then each is read in writer order:
            // two string lists, the BackStackRecordState array, the index, the primary who, the
            // keys list, the states list and the launched fragments. The reads replace the empty
            // lists with whatever createStringArrayList and createTypedArrayList return.
            case 8: {
                Object created = new FragmentManagerState();
                FragmentManagerState fragmentManagerState = (FragmentManagerState) created;
                fragmentManagerState.mPrimaryNavActiveWho = null;
                fragmentManagerState.mBackStackStateKeys = new ArrayList();
                fragmentManagerState.mBackStackStates = new ArrayList();
                fragmentManagerState.mActive = parcel.createStringArrayList();
                fragmentManagerState.mAdded = parcel.createStringArrayList();
                fragmentManagerState.mBackStack = (BackStackRecordState[]) parcel.createTypedArray(BackStackRecordState.CREATOR);
                fragmentManagerState.mBackStackIndex = parcel.readInt();
                fragmentManagerState.mPrimaryNavActiveWho = parcel.readString();
                fragmentManagerState.mBackStackStateKeys = parcel.createStringArrayList();
                fragmentManagerState.mBackStackStates = parcel.createTypedArrayList(BackStackState.CREATOR);
                fragmentManagerState.mLaunchedFragments = parcel.createTypedArrayList(FragmentManager$LaunchedFragmentInfo.CREATOR);
                return created;
            }
            case 9:
                return new FragmentState(parcel);
            // Anchor position and offset come first, then an int where only exactly 1 means true.
            // For example, 0 or 2 both leave mAnchorLayoutFromEnd false. Case 3 differs, since
            // there any nonzero byte counts as true.
            case 10: {
                Object created = new LinearLayoutManager$SavedState();
                LinearLayoutManager$SavedState savedState = (LinearLayoutManager$SavedState) created;
                savedState.mAnchorPosition = parcel.readInt();
                savedState.mAnchorOffset = parcel.readInt();
                if (parcel.readInt() != 1) {
                    flag = false;
                }
                savedState.mAnchorLayoutFromEnd = flag;
                return created;
            }
            // Position and gap direction, a flag that is true only for the int 1, then a
            // length-prefixed gap array.
            case 11: {
                Object created = new StaggeredGridLayoutManager$LazySpanLookup$FullSpanItem();
                StaggeredGridLayoutManager$LazySpanLookup$FullSpanItem fullSpanItem = (StaggeredGridLayoutManager$LazySpanLookup$FullSpanItem) created;
                fullSpanItem.mPosition = parcel.readInt();
                fullSpanItem.mGapDir = parcel.readInt();
                if (parcel.readInt() != 1) {
                    flag = false;
                }
                fullSpanItem.mHasUnwantedGapAfter = flag;
                // A size of 0 or less means no array follows, so mGapPerSpan keeps its constructed
                // value and nothing more is read. For a size of 3, an int[3] is allocated and
                // readIntArray fills it from the parcel.
                int gapPerSpanSize = parcel.readInt();
                if (gapPerSpanSize > 0) {
                    fullSpanItem.mGapPerSpan = new int[gapPerSpanSize];
                    parcel.readIntArray(fullSpanItem.mGapPerSpan);
                }
                return created;
            }
            case 12: {
                Object created = new StaggeredGridLayoutManager$SavedState();
                StaggeredGridLayoutManager$SavedState savedState = (StaggeredGridLayoutManager$SavedState) created;
                savedState.mAnchorPosition = parcel.readInt();
                savedState.mVisibleAnchorPosition = parcel.readInt();
                // Both sizes are stored even when zero or negative, but an array is allocated and
                // read only when its size is positive. With a size of 0, for instance,
                // mSpanOffsets keeps its constructed value.
                int spanOffsetsSize = parcel.readInt();
                savedState.mSpanOffsetsSize = spanOffsetsSize;
                if (spanOffsetsSize > 0) {
                    savedState.mSpanOffsets = new int[spanOffsetsSize];
                    parcel.readIntArray(savedState.mSpanOffsets);
                }
                int spanLookupSize = parcel.readInt();
                savedState.mSpanLookupSize = spanLookupSize;
                if (spanLookupSize > 0) {
                    savedState.mSpanLookup = new int[spanLookupSize];
                    parcel.readIntArray(savedState.mSpanLookup);
                }
                // Three flags in writer order, each true only for the int 1. The last one reuses
                // the shared flag.
                savedState.mReverseLayout = parcel.readInt() == 1;
                savedState.mAnchorLayoutFromEnd = parcel.readInt() == 1;
                if (parcel.readInt() != 1) {
                    flag = false;
                }
                savedState.mLastLayoutRTL = flag;
                // The full-span item list is read last, after all fixed-size fields, matching the
                // writer's order.
                savedState.mFullSpanItems = parcel.readArrayList(StaggeredGridLayoutManager$LazySpanLookup$FullSpanItem.class.getClassLoader());
                return created;
            }
            case 13:
                return new SwipeRefreshLayout$SavedState(parcel);
            case 14:
                return new ParcelImpl(parcel);
            case 15:
                // ChatMessage and ClanMessage read their fields in their own parcel constructors.
                return new ChatMessage(parcel);
            case 16:
                return new ClanMessage(parcel);
            // Eight fields in fixed order: fish, fish_id, weight, depth, bait, nick, loc, time.
            // Strings and ints alternate as shown, so the writer must use the same order and
            // types, or every later field is misread.
            case 17: {
                Object created = new Record();
                Record record = (Record) created;
                record.fish = parcel.readString();
                record.fish_id = parcel.readInt();
                record.weight = parcel.readInt();
                record.depth = parcel.readInt();
                record.bait = parcel.readString();
                record.nick = parcel.readString();
                record.loc = parcel.readInt();
                record.time = parcel.readString();
                return created;
            }
            // Tagged GoogleSignInAccount with ids 1 to 12. Id 1 is an int, id 6 a Uri, id 8 a
            // long, id 10 a typed list of Scope, and the rest are strings. Absent fields stay
            // null, or 0 for ids 1 and 8.
            case 18: {
                int end = Tags.validateObjectHeader(parcel);
                long field8 = 0;
                String field2 = null;
                String field3 = null;
                String field4 = null;
                String field5 = null;
                Uri uri = null;
                String field7 = null;
                String field9 = null;
                ArrayList scopes = null;
                String field11 = null;
                String field12 = null;
                int field1 = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            field1 = Tags.readInt(parcel, header);
                            continue;
                        case 2:
                            field2 = Tags.createString(parcel, header);
                            continue;
                        case 3:
                            field3 = Tags.createString(parcel, header);
                            continue;
                        case 4:
                            field4 = Tags.createString(parcel, header);
                            continue;
                        case 5:
                            field5 = Tags.createString(parcel, header);
                            continue;
                        case 6:
                            // The Uri at id 6 is built by Uri.CREATOR through createParcelable.
                            uri = (Uri) Tags.createParcelable(parcel, header, Uri.CREATOR);
                            continue;
                        case 7:
                            field7 = Tags.createString(parcel, header);
                            continue;
                        // These char literals are ids 8, 9, 10 and 12 written as escape
                        // characters; they compare against the same low 16 bits as the numeric
                        // cases.
                        case '\b':
                            field8 = Tags.readLong(parcel, header);
                            continue;
                        case '\t':
                            field9 = Tags.createString(parcel, header);
                            continue;
                        case '\n':
                            scopes = Tags.createTypedList(parcel, header, Scope.CREATOR);
                            continue;
                        case 11:
                            field11 = Tags.createString(parcel, header);
                            continue;
                        case '\f':
                            field12 = Tags.createString(parcel, header);
                            continue;
                        default:
                            Tags.skipUnknownField(parcel, header);
                            continue;
                    }
                }
                Tags.ensureAtEnd(parcel, end);
                // Arguments follow id order 1 to 12, so a new id needs a constructor argument in
                // that position.
                return new GoogleSignInAccount(field1, field2, field3, field4, field5, uri, field7, field8, field9, scopes, field11, field12);
            }
            // Same two-field layout as case 0, but with the types swapped: id 1 is the int and id
            // 2 the string.
            case 19: {
                int end = Tags.validateObjectHeader(parcel);
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId == 1) {
                        intField = Tags.readInt(parcel, header);
                    } else if (fieldId != 2) {
                        Tags.skipUnknownField(parcel, header);
                    } else {
                        stringField = Tags.createString(parcel, header);
                    }
                }
                Tags.ensureAtEnd(parcel, end);
                return new Scope(intField, stringField);
            }
            // Status: id 1 is an int, id 2 a string, id 3 a PendingIntent and id 4 a
            // ConnectionResult. The nested objects come from their own creators, and absent ones
            // stay null.
            case 20: {
                int end = Tags.validateObjectHeader(parcel);
                PendingIntent pendingIntent = null;
                ConnectionResult connectionResult = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId == 1) {
                        intField = Tags.readInt(parcel, header);
                    } else if (fieldId == 2) {
                        stringField = Tags.createString(parcel, header);
                    } else if (fieldId == 3) {
                        pendingIntent = (PendingIntent) Tags.createParcelable(parcel, header, PendingIntent.CREATOR);
                    } else if (fieldId != 4) {
                        Tags.skipUnknownField(parcel, header);
                    } else {
                        connectionResult = (ConnectionResult) Tags.createParcelable(parcel, header, ConnectionResult.CREATOR);
                    }
                }
                Tags.ensureAtEnd(parcel, end);
                return new Status(intField, stringField, pendingIntent, connectionResult);
            }
            // Id 1 is an int and id 2 a typed list whose elements are read by
            // MethodInvocation.CREATOR. Without id 2 the list stays null.
            case 21: {
                int end = Tags.validateObjectHeader(parcel);
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId == 1) {
                        intField = Tags.readInt(parcel, header);
                    } else if (fieldId != 2) {
                        Tags.skipUnknownField(parcel, header);
                    } else {
                        arrayList = Tags.createTypedList(parcel, header, MethodInvocation.CREATOR);
                    }
                }
                Tags.ensureAtEnd(parcel, end);
                return new TelemetryData(intField, arrayList);
            }
            // Nine fields: ints at ids 1, 2, 3, 8 and 9, longs at 4 and 5, strings at 6 and 7. Id
            // 9 defaults to -1, not 0, so a parcel without it yields -1.
            case 22: {
                int end = Tags.validateObjectHeader(parcel);
                long field4 = 0;
                long field5 = 0;
                int field9 = -1;
                String field6 = null;
                String field7 = null;
                int field1 = 0;
                int field2 = 0;
                int field3 = 0;
                int field8 = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            field1 = Tags.readInt(parcel, header);
                            continue;
                        case 2:
                            field2 = Tags.readInt(parcel, header);
                            continue;
                        case 3:
                            field3 = Tags.readInt(parcel, header);
                            continue;
                        case 4:
                            field4 = Tags.readLong(parcel, header);
                            continue;
                        case 5:
                            field5 = Tags.readLong(parcel, header);
                            continue;
                        case 6:
                            field6 = Tags.createString(parcel, header);
                            continue;
                        case 7:
                            field7 = Tags.createString(parcel, header);
                            continue;
                        case '\b':
                            field8 = Tags.readInt(parcel, header);
                            continue;
                        case '\t':
                            field9 = Tags.readInt(parcel, header);
                            continue;
                        default:
                            Tags.skipUnknownField(parcel, header);
                            continue;
                    }
                }
                Tags.ensureAtEnd(parcel, end);
                // Arguments are passed in id order 1 to 9.
                return new MethodInvocation(field1, field2, field3, field4, field5, field6, field7, field8, field9);
            }
            // The int at id 1 reuses intField. The Account at id 2 and the GoogleSignInAccount at
            // id 4 come from their creators, and id 3 is a second int. zat receives them in id
            // order.
            case 23: {
                int end = Tags.validateObjectHeader(parcel);
                GoogleSignInAccount googleSignInAccount = null;
                Account account = null;
                int field3 = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId == 1) {
                        intField = Tags.readInt(parcel, header);
                    } else if (fieldId == 2) {
                        account = (Account) Tags.createParcelable(parcel, header, Account.CREATOR);
                    } else if (fieldId == 3) {
                        field3 = Tags.readInt(parcel, header);
                    } else if (fieldId != 4) {
                        Tags.skipUnknownField(parcel, header);
                    } else {
                        googleSignInAccount = (GoogleSignInAccount) Tags.createParcelable(parcel, header, GoogleSignInAccount.CREATOR);
                    }
                }
                Tags.ensureAtEnd(parcel, end);
                return new zat(intField, account, field3, googleSignInAccount);
            }
            // Id 1 is an int, id 2 a raw IBinder and id 3 a ConnectionResult. Ids 4 and 5 are
            // booleans that default to false.
            case 24: {
                int end = Tags.validateObjectHeader(parcel);
                IBinder iBinder = null;
                ConnectionResult connectionResult = null;
                int field1 = 0;
                boolean field4 = false;
                boolean field5 = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId == 1) {
                        field1 = Tags.readInt(parcel, header);
                    } else if (fieldId == 2) {
                        iBinder = Tags.readIBinder(parcel, header);
                    } else if (fieldId == 3) {
                        connectionResult = (ConnectionResult) Tags.createParcelable(parcel, header, ConnectionResult.CREATOR);
                    } else if (fieldId == 4) {
                        field4 = Tags.readBoolean(parcel, header);
                    } else if (fieldId != 5) {
                        Tags.skipUnknownField(parcel, header);
                    } else {
                        field5 = Tags.readBoolean(parcel, header);
                    }
                }
                Tags.ensureAtEnd(parcel, end);
                return new zav(field1, iBinder, connectionResult, field4, field5);
            }
            // The constructor takes the ints at ids 1, 4 and 5 before the booleans at ids 2 and 3,
            // so its argument order is not the id order. Keep that mapping when changing either
            // side.
            case 25: {
                int end = Tags.validateObjectHeader(parcel);
                int field1 = 0;
                int field4 = 0;
                int field5 = 0;
                boolean field2 = false;
                boolean field3 = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId == 1) {
                        field1 = Tags.readInt(parcel, header);
                    } else if (fieldId == 2) {
                        field2 = Tags.readBoolean(parcel, header);
                    } else if (fieldId == 3) {
                        field3 = Tags.readBoolean(parcel, header);
                    } else if (fieldId == 4) {
                        field4 = Tags.readInt(parcel, header);
                    } else if (fieldId != 5) {
                        Tags.skipUnknownField(parcel, header);
                    } else {
                        field5 = Tags.readInt(parcel, header);
                    }
                }
                Tags.ensureAtEnd(parcel, end);
                return new RootTelemetryConfiguration(field1, field4, field5, field2, field3);
            }
            // Id 1 is a bundle, id 2 a Feature array, id 3 an int and id 4 a nested
            // ConnectionTelemetryConfiguration.
            case 26: {
                int end = Tags.validateObjectHeader(parcel);
                Bundle bundle = null;
                Feature[] features = null;
                ConnectionTelemetryConfiguration connectionTelemetryConfiguration = null;
                int field3 = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId == 1) {
                        // The bundle is read by hand. Size 0 means null. Otherwise readBundle
                        // runs, then the position is set to start plus the declared size, so the
                        // next header is read at the field's declared end. For a size of 40
                        // starting at position 100, reading resumes at 140.
                        int size = Tags.readSize(parcel, header);
                        // The position is taken after readSize, so start plus size marks the end
                        // of the field's data.
                        int dataPosition = parcel.dataPosition();
                        if (size == 0) {
                            bundle = null;
                        } else {
                            bundle = parcel.readBundle();
                            parcel.setDataPosition(dataPosition + size);
                        }
                    } else if (fieldId == 2) {
                        features = (Feature[]) Tags.createTypedArray(parcel, header, Feature.CREATOR);
                    } else if (fieldId == 3) {
                        field3 = Tags.readInt(parcel, header);
                    } else if (fieldId != 4) {
                        Tags.skipUnknownField(parcel, header);
                    } else {
                        connectionTelemetryConfiguration = (ConnectionTelemetryConfiguration) Tags.createParcelable(parcel, header, ConnectionTelemetryConfiguration.CREATOR);
                    }
                }
                Tags.ensureAtEnd(parcel, end);
                // zzj gets its four fields assigned directly after the loop instead of through a
                // constructor. Absent fields stay null, or 0 for zzc.
                zzj created = new zzj();
                created.zza = bundle;
                created.zzb = features;
                created.zzc = field3;
                created.zzd = connectionTelemetryConfiguration;
                return created;
            }
            // A nested RootTelemetryConfiguration at id 1, booleans at 2 and 3, an int at 5, and
            // int arrays at 4 and 6.
            case 27: {
                int end = Tags.validateObjectHeader(parcel);
                RootTelemetryConfiguration rootTelemetryConfiguration = null;
                int[] field4 = null;
                int[] field6 = null;
                boolean field2 = false;
                boolean field3 = false;
                int field5 = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            rootTelemetryConfiguration = (RootTelemetryConfiguration) Tags.createParcelable(parcel, header, RootTelemetryConfiguration.CREATOR);
                            break;
                        case 2:
                            field2 = Tags.readBoolean(parcel, header);
                            break;
                        case 3:
                            field3 = Tags.readBoolean(parcel, header);
                            break;
                        case 4:
                            // The int arrays at ids 4 and 6 follow the bundle pattern of case 26.
                            // Size 0 gives null; otherwise createIntArray reads the array and the
                            // position jumps to start plus size.
                            int field4Size = Tags.readSize(parcel, header);
                            int field4Start = parcel.dataPosition();
                            if (field4Size == 0) {
                                field4 = null;
                                break;
                            } else {
                                field4 = parcel.createIntArray();
                                parcel.setDataPosition(field4Start + field4Size);
                                break;
                            }
                        case 5:
                            field5 = Tags.readInt(parcel, header);
                            break;
                        case 6:
                            int field6Size = Tags.readSize(parcel, header);
                            int field6Start = parcel.dataPosition();
                            if (field6Size == 0) {
                                field6 = null;
                                break;
                            } else {
                                field6 = parcel.createIntArray();
                                parcel.setDataPosition(field6Start + field6Size);
                                break;
                            }
                        default:
                            Tags.skipUnknownField(parcel, header);
                            break;
                    }
                }
                Tags.ensureAtEnd(parcel, end);
                return new ConnectionTelemetryConfiguration(rootTelemetryConfiguration, field2, field3, field4, field5, field6);
            }
            // Reads what zza writes. Its defaults differ from the other cases: scopes start as
            // GetServiceRequest.zza, both feature arrays as GetServiceRequest.zzb, and the bundle
            // as a new empty Bundle. An absent field keeps these values instead of null.
            case 28: {
                int end = Tags.validateObjectHeader(parcel);
                int field1 = 0;
                int field2 = 0;
                int field3 = 0;
                String field4 = null;
                IBinder iBinder = null;
                Scope[] scopes = GetServiceRequest.zza;
                Bundle bundle = new Bundle();
                Feature[] field10 = GetServiceRequest.zzb;
                Account account = null;
                // field11 is copied from field10 before the loop, so both feature arrays start
                // from the same default when neither field is present.
                Feature[] field11 = field10;
                String field15 = null;
                int field13 = 0;
                boolean field12 = false;
                boolean field14 = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            field1 = Tags.readInt(parcel, header);
                            break;
                        case 2:
                            field2 = Tags.readInt(parcel, header);
                            break;
                        case 3:
                            field3 = Tags.readInt(parcel, header);
                            break;
                        case 4:
                            field4 = Tags.createString(parcel, header);
                            break;
                        case 5:
                            iBinder = Tags.readIBinder(parcel, header);
                            break;
                        case 6:
                            scopes = (Scope[]) Tags.createTypedArray(parcel, header, Scope.CREATOR);
                            break;
                        case 7:
                            // A present bundle field with size 0 replaces the empty default with
                            // null. A non-empty bundle is read and the position moved to its
                            // declared end.
                            int bundleSize = Tags.readSize(parcel, header);
                            int bundleStart = parcel.dataPosition();
                            if (bundleSize == 0) {
                                bundle = null;
                                break;
                            }
                            bundle = parcel.readBundle();
                            parcel.setDataPosition(bundleStart + bundleSize);
                            break;
                        case 8:
                            account = (Account) Tags.createParcelable(parcel, header, Account.CREATOR);
                            break;
                        case 10:
                            field10 = (Feature[]) Tags.createTypedArray(parcel, header, Feature.CREATOR);
                            break;
                        case 11:
                            field11 = (Feature[]) Tags.createTypedArray(parcel, header, Feature.CREATOR);
                            break;
                        case '\f':
                            field12 = Tags.readBoolean(parcel, header);
                            break;
                        case '\r':
                            field13 = Tags.readInt(parcel, header);
                            break;
                        case 14:
                            field14 = Tags.readBoolean(parcel, header);
                            break;
                        case 15:
                            field15 = Tags.createString(parcel, header);
                            break;
                        // Id 9 has no case, so if present it is skipped like any unknown id. Ids
                        // 10 and 11 still land in the right arrays.
                        default:
                            Tags.skipUnknownField(parcel, header);
                            break;
                    }
                }
                Tags.ensureAtEnd(parcel, end);
                return new GetServiceRequest(field1, field2, field3, field4, iBinder, scopes, bundle, account, field10, field11, field12, field13, field14, field15);
            }
            // Any classId not listed above, including 29 and up and negative bytes, reads a
            // ConnectionResult. Ids 1 and 2 are ints, 3 a PendingIntent, 4 a string and 5 an
            // optional Integer.
            default: {
                int end = Tags.validateObjectHeader(parcel);
                PendingIntent pendingIntent = null;
                String field4 = null;
                Integer field5 = null;
                int field1 = 0;
                int field2 = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId == 1) {
                        field1 = Tags.readInt(parcel, header);
                    } else if (fieldId == 2) {
                        field2 = Tags.readInt(parcel, header);
                    } else if (fieldId == 3) {
                        pendingIntent = (PendingIntent) Tags.createParcelable(parcel, header, PendingIntent.CREATOR);
                    } else if (fieldId == 4) {
                        field4 = Tags.createString(parcel, header);
                    } else if (fieldId != 5) {
                        Tags.skipUnknownField(parcel, header);
                    } else {
                        // The Integer at id 5 must have size 0, giving null, or exactly 4, giving
                        // the boxed int. Any other size throws StartupException. A size of 8, for
                        // example, fails with the message Expected size 4 got 8 (0x8).
                        int size = Tags.readSize(parcel, header);
                        if (size == 0) {
                            field5 = null;
                        } else if (size == 4) {
                            field5 = Integer.valueOf(parcel.readInt());
                        } else {
                            // The capacity 19 is only an initial size, and the builder grows as
                            // the message is appended.
                            StringBuilder sb = new StringBuilder(19);
                            sb.append("Expected size ");
                            sb.append(4);
                            sb.append(" got ");
                            sb.append(size);
                            sb.append(" (0x");
                            sb.append(Integer.toHexString(size));
                            sb.append(")");
                            throw new StartupException(sb.toString(), parcel);
                        }
                    }
                }
                Tags.ensureAtEnd(parcel, end);
                // Arguments are passed in id order 1 to 5.
                return new ConnectionResult(field1, field2, pendingIntent, field4, field5);
            }
        }
    }

    /**
     * Allocates an array whose element type matches what createFromParcel returns for the same
     * classId, with all elements null. A negative size throws NegativeArraySizeException.
     */
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        switch (this.classId) {
            case 0:
                return new zzc[size];
            case 1:
                return new ActivityResult[size];
            case 2:
                return new IntentSenderRequest[size];
            case 3:
                return new AppCompatSpinner$SavedState[size];
            case 4:
                return new NestedScrollView$SavedState[size];
            case 5:
                return new BackStackRecordState[size];
            case 6:
                return new BackStackState[size];
            case 7:
                return new FragmentManager$LaunchedFragmentInfo[size];
            case 8:
                return new FragmentManagerState[size];
            case 9:
                return new FragmentState[size];
            case 10:
                return new LinearLayoutManager$SavedState[size];
            case 11:
                return new StaggeredGridLayoutManager$LazySpanLookup$FullSpanItem[size];
            case 12:
                return new StaggeredGridLayoutManager$SavedState[size];
            case 13:
                return new SwipeRefreshLayout$SavedState[size];
            case 14:
                return new ParcelImpl[size];
            case 15:
                return new ChatMessage[size];
            case 16:
                return new ClanMessage[size];
            case 17:
                return new Record[size];
            case 18:
                return new GoogleSignInAccount[size];
            case 19:
                return new Scope[size];
            case 20:
                return new Status[size];
            case 21:
                return new TelemetryData[size];
            case 22:
                return new MethodInvocation[size];
            case 23:
                return new zat[size];
            case 24:
                return new zav[size];
            case 25:
                return new RootTelemetryConfiguration[size];
            case 26:
                return new zzj[size];
            case 27:
                return new ConnectionTelemetryConfiguration[size];
            case 28:
                return new GetServiceRequest[size];
            // This default must stay ConnectionResult to match the default branch of
            // createFromParcel.
            default:
                return new ConnectionResult[size];
        }
    }
}
