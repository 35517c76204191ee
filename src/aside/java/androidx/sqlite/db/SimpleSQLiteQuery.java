/*
 * Keeps two untyped slots, mQuery and mBindArgs, plus a classId, and each constructor fills the
 * slots with a different pair of objects and its own classId. Each method casts the slots to the
 * types it expects, so it only works on an instance built by the matching constructor; otherwise a
 * ClassCastException follows. Only zzb(String, long, long), zzd(int, long) and onFailure switch on
 * classId. For classId 0, bindTo copies the bind arguments into a FrameworkSQLiteProgram's
 * delegate with 1-based indexes. Several methods post Runnables to a Handler held in mQuery, so
 * those tasks run on that Handler's thread.
 */
package androidx.sqlite.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.sqlite.db.framework.FrameworkSQLiteProgram;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.internal.ads.zzaeg;
import com.google.android.gms.internal.ads.zzahj;
import com.google.android.gms.internal.ads.zzahk;
import com.google.android.gms.internal.ads.zzaht;
import com.google.android.gms.internal.ads.zzahw;
import com.google.android.gms.internal.ads.zzajj;
import com.google.android.gms.internal.ads.zzajp;
import com.google.android.gms.internal.ads.zzamb;
import com.google.android.gms.internal.ads.zzamj;
import com.google.android.gms.internal.ads.zzavm;
import com.google.android.gms.internal.ads.zzavq;
import com.google.android.gms.internal.ads.zzbli;
import com.google.android.gms.internal.ads.zzbnn;
import com.google.android.gms.internal.ads.zzbvb;
import com.google.android.gms.internal.ads.zzbvu;
import com.google.android.gms.internal.ads.zzbww;
import com.google.android.gms.internal.ads.zzceo;
import com.google.android.gms.internal.ads.zzcjh;
import com.google.android.gms.internal.ads.zzcmf;
import com.google.android.gms.internal.ads.zzcmm;
import com.google.android.gms.internal.ads.zzcnr;
import com.google.android.gms.internal.ads.zzcnx;
import com.google.android.gms.internal.ads.zzdmx;
import com.google.android.gms.internal.ads.zzdnw;
import com.google.android.gms.internal.ads.zzdsl;
import com.google.android.gms.internal.ads.zzdux;
import com.google.android.gms.internal.ads.zzecc;
import com.google.android.gms.internal.ads.zzecf;
import com.google.android.gms.internal.ads.zzezb;
import com.google.android.gms.internal.ads.zzfcv;
import com.google.android.gms.internal.ads.zzfnb;
import com.google.android.gms.internal.ads.zzfoo;
import com.google.android.gms.internal.ads.zzfqq;
import com.google.android.gms.internal.ads.zzfrd;
import com.google.android.gms.internal.ads.zzfre;
import com.google.android.gms.internal.ads.zzho;
import com.google.android.gms.internal.ads.zzil;
import com.google.android.gms.internal.ads.zzr;
import com.google.android.gms.internal.ads.zzsy;
import com.google.android.gms.internal.ads.zzvz;
import com.google.android.gms.internal.ads.zzwa;
import com.google.android.gms.internal.ads.zzwb;
import com.google.android.gms.internal.ads.zzwu;
import com.google.android.gms.tasks.zzf;
import com.google.android.gms.tasks.zzv;
import com.google.common.collect.Hashing;
import com.google.firebase.database.collection.ImmutableSortedMap;
import com.google.firebase.database.collection.ImmutableSortedSet;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class SimpleSQLiteQuery implements SupportSQLiteQuery, zzahj, MediationAdLoadCallback, zzceo, zzbli, zzfqq, zzcnr, zzil, zzajp {
    // Selects which of the merged behaviours this instance implements.
    public int classId;
    /**
     * Depending on the constructor this holds the SQL string, a Handler, Map, File, Context,
     * callback or delegate, and each method casts it to what it needs.
     */
    public java.lang.Object mQuery;
    /**
     * Second slot, paired with mQuery; for classId 0 it holds the Object[] of bind arguments, or
     * null.
     */
    public java.lang.Object mBindArgs;

    @Override
    public void zza(java.lang.Object target, zzajj events) {
        zzvz source = (zzvz) this.mQuery;
        zzwb state = (zzwb) target;
        SparseArray<zzwa> entries = source.zze;
        // The result is sized from events.zza(), and its keys are appended in events.zza's order,
        // each mapped to source.zze's entry for that key.
        SparseArray<zzwa> result = new SparseArray<>(events.zza());
        for (int i = 0; i < events.zza(); i++) {
            zzr.zzc(i, events.zza.size());
            int keyAt = events.zza.keyAt(i);
            zzwa entry = entries.get(keyAt);
            // getClass() throws NullPointerException when source.zze has no entry for the key, so
            // a missing key stops the loop.
            entry.getClass();
            result.append(keyAt, entry);
        }
    }

    @Override
    public zzahk zza_6() {
        // Combines the application Context stored by the (Context, String) constructor with the
        // result of the zzahw factory kept in mBindArgs.
        return new zzaht((Context) this.mQuery, ((zzahw) (zzahj) this.mBindArgs).zza_6());
    }

    @Override
    public void zza(java.lang.Throwable th) {
    }

    @Override
    public java.lang.String getSql() {
        // The cast succeeds only when mQuery holds a String, as it does after the (String) and
        // (String, Object[]) constructors.
        return (java.lang.String) this.mQuery;
    }

    @Override
    public void zza_4() {
        zzdnw delegate = (zzdnw) this.mQuery;
        zzfnb<String> keys = zzdmx.zza;
        Map<String, WeakReference<View>> views = delegate.zzk();
        // A null view map skips the click. Otherwise the check is for a non-null WeakReference,
        // whose referent may already be cleared, and the early return makes onClick run at most
        // once.
        if (views != null) {
            int size = ((zzfoo) keys).zzc;
            for (int i = 0; i < size; i++) {
                if (views.get((String) ((zzfoo) keys).get(i)) != null) {
                    ((zzdnw) this.mQuery).onClick((ViewGroup) this.mBindArgs);
                    return;
                }
            }
        }
    }

    @Override
    public void zza(zzcnx service) {
        try {
            // Passes the fixed tag "am" with the String and Bundle stored by the (String, Bundle)
            // constructor.
            service.zzd("am", (java.lang.String) this.mQuery, (Bundle) this.mBindArgs);
        } catch (Throwable th) {
            // Any Throwable from zzd, checked ones included, propagates unchanged; sneakyThrow
            // never returns normally, so the throw keyword only ends the method.
            throw sneakyThrow(th);
        }
    }

    public void zzg(java.lang.Object obj) {
        // Does nothing when no Handler was stored. The timestamp is read on the calling thread
        // before posting, so it records when zzg was called, not when the task runs.
        if ((Handler) this.mQuery != null) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            ((Handler) this.mQuery).post(new zzho(this, obj, elapsedRealtime));
        }
    }

    /**
     * Runs a zzaeg around this instance on the zzb executor of the zzdux from the (zzdux)
     * constructor.
     */
    public void zzd_2() {
        ((zzdux) this.mBindArgs).zzb.execute(new zzaeg(this));
    }

    public void zzb(java.lang.String str, long j, long j2) {
        // The (Handler, zzamj) constructor stores a null Handler when no listener is given, so
        // case 2 checks for null; other classIds post without that check.
        switch (this.classId) {
            case 2: {
                Handler handler = (Handler) this.mQuery;
                if (handler != null) {
                    handler.post(new zzwu(this, str, j, j2));
                }
                return;
            }
            default: {
                ((Handler) this.mQuery).post(new zzf(this, str));
                return;
            }
        }
    }

    @Override
    public void zzb(java.lang.Object target) {
        ((zzcmf) target).zze((java.lang.String) this.mQuery, (Map) this.mBindArgs);
    }

    @Override
    public void zza(boolean flag) {
        // The boolean is not read. The three calls run in a fixed order on the manager and web
        // view from the (zzdsl, zzcmf) constructor.
        zzdsl manager = (zzdsl) this.mQuery;
        zzcmf webView = (zzcmf) this.mBindArgs;
        manager.zzb();
        webView.zzL();
        ((zzcmm) webView.zzR()).zzi();
    }

    public void zza(zzfcv<SQLiteDatabase, Void> operation) {
        // Submits a zzcjh wrapping the zzecc to the zzfre executor, then attaches a zzv built from
        // that future and a zzecf around the operation, which runs on the same executor.
        zzfrd future = ((zzfre) this.mBindArgs).zzb(new zzcjh((zzecc) this.mQuery));
        zzecf callback = new zzecf(operation, 0);
        future.zze(new zzv(future, callback), (zzfre) this.mBindArgs);
    }

    /**
     * Posts without a null check; the (Handler, zzavq) constructor rejects a null Handler through
     * getClass().
     */
    public void zze(int i, int i2, int i3, float f) {
        ((Handler) this.mQuery).post(new zzavm(this, i, i2, i3, f));
    }

    public void zzd(int i, long j) {
        // Case 2 skips posting when no Handler was stored. The default branch uses the zzamb
        // constructor that takes a trailing null.
        switch (this.classId) {
            case 2: {
                Handler handler = (Handler) this.mQuery;
                if (handler != null) {
                    handler.post(new zzamb(this, i, j));
                }
                return;
            }
            default: {
                ((Handler) this.mQuery).post(new zzamb(this, i, j, null));
                return;
            }
        }
    }

    /**
     * Returns this so calls chain. For (zzdux) instances mQuery is a ConcurrentHashMap, which
     * throws NullPointerException on a null key or value.
     */
    public SimpleSQLiteQuery zzc(String key, String value) {
        ((Map) this.mQuery).put(key, value);
        return this;
    }

    public SimpleSQLiteQuery zza(zzezb info) {
        ((Map) this.mQuery).put("gqi", info.zzb);
        return this;
    }

    @Override
    public void zzb(MotionEvent motionEvent) {
        ((zzdnw) this.mQuery).onTouch(null, motionEvent);
    }

    @Override
    public void bindTo(SupportSQLiteProgram supportSQLiteProgram) {
        java.lang.Object[] objArr = (java.lang.Object[]) this.mBindArgs;
        // A null bind array, as the one-argument (String) constructor gives, binds nothing.
        if (objArr != null) {
            int length = objArr.length;
            int i = 0;
            while (i < length) {
                java.lang.Object obj = objArr[i];
                // i is incremented before binding, so SQLite parameters are 1-based. Example:
                // {"a", 5, null} binds string a at 1, long 5 at 2 and NULL at 3.
                i++;
                double doubleValue;
                long longValue;
                if (obj == null) {
                    ((FrameworkSQLiteProgram) supportSQLiteProgram).mDelegate.bindNull(i);
                } else if (obj instanceof byte[]) {
                    ((FrameworkSQLiteProgram) supportSQLiteProgram).mDelegate.bindBlob(i, (byte[]) obj);
                } else if (obj instanceof Float) {
                    // Floats widen to double; Integer, Short and Byte below widen to long without
                    // loss.
                    doubleValue = (double) ((Float) obj).floatValue();
                    ((FrameworkSQLiteProgram) supportSQLiteProgram).mDelegate.bindDouble(i, doubleValue);
                } else if (obj instanceof Double) {
                    doubleValue = ((Double) obj).doubleValue();
                    ((FrameworkSQLiteProgram) supportSQLiteProgram).mDelegate.bindDouble(i, doubleValue);
                } else if (obj instanceof Long) {
                    longValue = ((Long) obj).longValue();
                    ((FrameworkSQLiteProgram) supportSQLiteProgram).mDelegate.bindLong(i, longValue);
                } else if (obj instanceof Integer) {
                    longValue = (long) ((Integer) obj).intValue();
                    ((FrameworkSQLiteProgram) supportSQLiteProgram).mDelegate.bindLong(i, longValue);
                } else if (obj instanceof Short) {
                    longValue = (long) ((Short) obj).shortValue();
                    ((FrameworkSQLiteProgram) supportSQLiteProgram).mDelegate.bindLong(i, longValue);
                } else if (obj instanceof Byte) {
                    longValue = (long) ((Byte) obj).byteValue();
                    ((FrameworkSQLiteProgram) supportSQLiteProgram).mDelegate.bindLong(i, longValue);
                } else if (obj instanceof String) {
                    ((FrameworkSQLiteProgram) supportSQLiteProgram).mDelegate.bindString(i, (String) obj);
                } else if (obj instanceof Boolean) {
                    // Booleans bind as the integer 1 or 0.
                    longValue = ((Boolean) obj).booleanValue() ? 1L : 0L;
                    ((FrameworkSQLiteProgram) supportSQLiteProgram).mDelegate.bindLong(i, longValue);
                } else {
                    // Any other type, such as a Character, stops binding here, and arguments
                    // already bound stay bound. The index in the message is the 1-based one.
                    throw new IllegalArgumentException("Cannot bind " + obj + " at index " + i + " Supported types: null, byte[], float, double, long, int, short, byte, string");
                }
            }
        }
    }

    @Override
    public void onFailure(AdError adError) {
        switch (this.classId) {
            // classId 4 comes from the (zzbvu, zzbvb) constructor. It passes a message to
            // Hashing.zzd, then reports the error to the zzbvb three times: as the zza() object,
            // as code plus message, and as the code alone.
            case 4:
                try {
                    String canonicalName = ((zzbvu) this.mBindArgs).zza.getClass().getCanonicalName();
                    int i = adError.zza;
                    String str = adError.zzb;
                    String str2 = adError.zzc;
                    // The capacity adds 85 for the fixed text to the lengths of the three variable
                    // parts; a null part counts as the four characters of "null", and
                    // StringBuilder grows if the estimate is short.
                    StringBuilder stringBuilder = new StringBuilder((((String.valueOf(canonicalName).length() + 85) + String.valueOf(str).length()) + String.valueOf(str2).length()));
                    stringBuilder.append(canonicalName);
                    stringBuilder.append("failed to load mediation ad: ErrorCode = ");
                    stringBuilder.append(i);
                    stringBuilder.append(". ErrorMessage = ");
                    stringBuilder.append(str);
                    stringBuilder.append(". ErrorDomain = ");
                    stringBuilder.append(str2);
                    Hashing.zzd(stringBuilder.toString());
                    ((zzbvb) this.mQuery).zzx(adError.zza());
                    ((zzbvb) this.mQuery).zzw(adError.zza, adError.zzb);
                    ((zzbvb) this.mQuery).zzg(adError.zza);
                } catch (RemoteException e) {
                    // A RemoteException is handed to Hashing.zzg with an empty message and is not
                    // rethrown; any report calls after the failing one are skipped.
                    Hashing.zzg("", e);
                }
                return;
            // Other classIds, such as 5 from the (zzbww, zzbvb) constructor, pass only
            // adError.zza() to the zzbww in mQuery.
            default:
                try {
                    ((zzbww) this.mQuery).zzg(adError.zza());
                } catch (RemoteException e) {
                    Hashing.zzg("", e);
                }
                return;
        }
    }

    @Override
    public java.io.File zza_5() {
        File file = (File) this.mQuery;
        // The File named "volley" under the Context's cache directory is built once and kept in
        // mQuery; this method does not create the directory on disk.
        if (file == null) {
            file = new File(((Context) this.mBindArgs).getCacheDir(), "volley");
            this.mQuery = file;
        }
        return file;
    }

    @Override
    public JSONObject zzd() {
        // Both JSON accessors read from the zzdnw in mQuery: zzd returns zzq() and zzc returns
        // zzp().
        return ((zzdnw) this.mQuery).zzq();
    }

    @Override
    public JSONObject zzc() {
        return ((zzdnw) this.mQuery).zzp();
    }

    public SimpleSQLiteQuery() {
        // Both slots stay null for classId 13.
        this.classId = 13;
    }

    public SimpleSQLiteQuery(Context context) {
        this.classId = 14;
        this.mBindArgs = context;
        // mQuery starts null so zza_5 builds the cache File on its first call.
        this.mQuery = null;
    }

    public SimpleSQLiteQuery(Context context, String tag) {
        this.classId = 1;
        zzahw factory = new zzahw();
        // mQuery keeps the application Context rather than the one passed in, and the tag is not
        // stored.
        factory.zzc = null;
        this.mQuery = context.getApplicationContext();
        this.mBindArgs = factory;
    }

    public SimpleSQLiteQuery(zzbnn zzbnn, Runnable runnable) {
        this.classId = 7;
        this.mQuery = zzbnn;
        this.mBindArgs = runnable;
    }

    public SimpleSQLiteQuery(Handler handler, zzamj listener) {
        this.classId = 2;
        Handler handler2;
        if (listener != null) {
            // With a listener, getClass() makes a null Handler fail at once with
            // NullPointerException. Without one, the Handler is dropped, so the case 2 branches
            // post nothing.
            handler.getClass();
            handler2 = handler;
        } else {
            handler2 = null;
        }
        this.mQuery = handler2;
        this.mBindArgs = listener;
    }

    public SimpleSQLiteQuery(Handler handler, zzavq listener) {
        this.classId = 3;
        handler.getClass();
        this.mQuery = handler;
        this.mBindArgs = listener;
    }

    public SimpleSQLiteQuery(zzbvu adapter, zzbvb callback) {
        this.classId = 4;
        this.mBindArgs = adapter;
        this.mQuery = callback;
    }

    public SimpleSQLiteQuery(zzbww callback, zzbvb listener) {
        this.classId = 5;
        this.mQuery = callback;
        this.mBindArgs = listener;
    }

    public SimpleSQLiteQuery(zzdnw delegate, ViewGroup group) {
        this.classId = 8;
        this.mQuery = delegate;
        this.mBindArgs = group;
    }

    public SimpleSQLiteQuery(zzdsl manager, zzcmf webView) {
        this.classId = 12;
        this.mQuery = manager;
        this.mBindArgs = webView;
    }

    public SimpleSQLiteQuery(zzdux executorHolder) {
        this.classId = 10;
        this.mBindArgs = executorHolder;
        // This map receives the entries added by zzc and zza(zzezb).
        this.mQuery = new ConcurrentHashMap<>();
    }

    public SimpleSQLiteQuery(zzecc source, zzfre executor) {
        this.classId = 11;
        this.mQuery = source;
        this.mBindArgs = executor;
    }

    public SimpleSQLiteQuery(zzvz source, zzsy listener) {
        this.classId = 15;
        this.mQuery = source;
        this.mBindArgs = listener;
    }

    public SimpleSQLiteQuery(String query, Bundle bundle) {
        this.classId = 6;
        this.mQuery = query;
        this.mBindArgs = bundle;
    }

    public SimpleSQLiteQuery(Map map) {
        this.classId = 9;
        // The fixed string is what zzb(Object) later passes with the map.
        this.mQuery = "sendMessageToNativeJs";
        this.mBindArgs = map;
    }

    public SimpleSQLiteQuery(ImmutableSortedMap map, ImmutableSortedSet set) {
        this.classId = 16;
        this.mQuery = map;
        this.mBindArgs = set;
    }

    public SimpleSQLiteQuery(String query, Object[] bindArgs) {
        // classId 0 is the query form read by getSql and bindTo.
        this.classId = 0;
        this.mQuery = query;
        this.mBindArgs = bindArgs;
    }

    public SimpleSQLiteQuery(String query) {
        this(query, (Object[]) null);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erases to Throwable, so the original exception is thrown
        // unchanged, checked or not.
        throw (T) thrown;
    }
}
