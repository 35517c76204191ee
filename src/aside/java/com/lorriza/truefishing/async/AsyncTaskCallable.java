/*
 * Runs one of several background jobs chosen by classId and returns its result to the executor. Id
 * 0 runs an AsyncTask's background work and always posts the outcome to AsyncTask.sHandler; id 1
 * saves pending key data; id 2 builds a new gRPC channel and call options; any other id runs
 * target as a Runnable. The type of target must match the id, or the casts throw
 * ClassCastException.
 */
package com.lorriza.truefishing.async;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;

import androidx.appcompat.widget.TooltipPopup;
import androidx.startup.StartupException;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.crashlytics.internal.metadata.KeysMap;
import com.google.firebase.crashlytics.internal.metadata.MetaDataStore;
import com.google.firebase.firestore.core.DatabaseInfo;
import com.google.firebase.firestore.remote.GrpcCallProvider$$ExternalSyntheticLambda0;
import com.google.firebase.firestore.util.AsyncQueue;
import com.google.firebase.firestore.util.AsyncQueue$SynchronizedShutdownAwareExecutor;

import io.grpc.CallOptions;
import io.grpc.CallOptions$Builder;
import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.ManagedChannelProvider;
import io.grpc.ManagedChannelRegistry;
import io.grpc.Metadata$1;
import io.grpc.Status$1;
import io.grpc.android.AndroidChannelBuilder;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.ClientCalls$StubType;

import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.TuplesKt;

import okio.Okio;

import org.json.JSONException;

public final class AsyncTaskCallable implements Callable {
    /**
     * Selects the job that call() runs and thereby how target is cast.
     */
    public final int classId;
    public final Object target;

    public AsyncTaskCallable(int i, Object obj) {
        this.classId = i;
        this.target = obj;
    }

    /**
     * Clears persistenceKey first, then, under the DatabaseInfo lock, takes the key map only if it
     * is marked and drops the mark while keeping the same map. The write happens outside the lock,
     * so other threads wait only for the take-and-unmark step. An unmarked reference yields a null
     * map and nothing is written.
     */
    private final void flushKeysMap() {
        Map map;
        DatabaseInfo databaseInfo = (DatabaseInfo) this.target;
        ((AtomicReference) databaseInfo.persistenceKey).set(null);
        synchronized (databaseInfo) {
            if (((AtomicMarkableReference) databaseInfo.databaseId).isMarked()) {
                map = ((KeysMap) ((AtomicMarkableReference) databaseInfo.databaseId).getReference()).getKeys();
                AtomicMarkableReference atomicMarkableReference = (AtomicMarkableReference) databaseInfo.databaseId;
                atomicMarkableReference.set((KeysMap) atomicMarkableReference.getReference(), false);
            } else {
                map = null;
            }
        }
        if (map != null) {
            TooltipPopup tooltipPopup = (TooltipPopup) databaseInfo.host;
            MetaDataStore metaDataStore = (MetaDataStore) tooltipPopup.mContext;
            String str = (String) tooltipPopup.mMessageView;
            metaDataStore.writeKeyData(str, map, databaseInfo.sslEnabled);
        }
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws PackageManager.NameNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchAlgorithmException, ParseException, JSONException {
        switch (this.classId) {
            case 0:
                AsyncTask asyncTask = (AsyncTask) this.target;
                asyncTask.mTaskInvoked.set(true);
                Object obj = null;
                try {
                    // 10 is Process.THREAD_PRIORITY_BACKGROUND, so the work competes less with the
                    // UI thread.
                    Process.setThreadPriority(10);
                    obj = asyncTask.doInBackground();
                    Binder.flushPendingCommands();
                    return obj;
                } catch (Throwable e) {
                    // A failure marks the task cancelled before rethrowing, so the handler can
                    // tell a failed run from a finished one.
                    asyncTask.mCancelled.set(true);
                    throw e;
                } finally {
                    // Runs on success and failure alike, so the handler always receives message 1;
                    // after a failure the result it carries is null.
                    AsyncTask.sHandler.obtainMessage(1, new AsyncTaskResult(asyncTask, obj)).sendToTarget();
                }
            case 1:
                flushKeysMap();
                return null;
            case 2:
                TooltipPopup tooltipPopup = (TooltipPopup) this.target;
                Context context = (Context) tooltipPopup.mContext;
                DatabaseInfo databaseInfo = (DatabaseInfo) tooltipPopup.mTmpAnchorPos;
                try {
                    // A failed provider update is only logged at level 2, and the channel is still
                    // built with the existing SSL setup.
                    ProviderInstaller.installIfNeeded(context);
                } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IllegalStateException e) {
                    Okio.doLog(2, "GrpcCallProvider", "Failed to update ssl context: %s", e);
                }
                String host = (String) databaseInfo.host;
                ManagedChannelRegistry registry;
                // The class lock ensures only one thread builds the registry; later calls reuse
                // the same instance.
                synchronized (ManagedChannelRegistry.class) {
                    // Lazily create the registry from the hard-coded and service-loaded providers
                    if (ManagedChannelRegistry.instance == null) {
                        List hardCodedClasses = ManagedChannelRegistry.getHardCodedClasses();
                        ClassLoader classLoader = ManagedChannelProvider.class.getClassLoader();
                        List providers = TuplesKt.loadAll(ManagedChannelProvider.class, hardCodedClasses, classLoader, new Metadata$1((Object) null));
                        ManagedChannelRegistry.instance = new ManagedChannelRegistry();
                        for (ManagedChannelProvider found : (List<ManagedChannelProvider>) providers) {
                            ManagedChannelRegistry.logger.fine("Service loader found " + found);
                            ManagedChannelRegistry.instance.addProvider(found);
                        }
                        ManagedChannelRegistry.instance.refreshProviders();
                    }
                    registry = ManagedChannelRegistry.instance;
                }
                ManagedChannelProvider provider = registry.provider();
                // With no usable transport the channel cannot be built, so the job fails with
                // StartupException.
                if (provider == null) {
                    throw new StartupException("No functional channel service provider found. Try adding a dependency on the grpc-okhttp, grpc-netty, or grpc-netty-shaded artifact");
                }
                ManagedChannelBuilder channelBuilder = provider.builderForTarget(host);
                // Encryption is turned off only when sslEnabled is false; otherwise the builder's
                // default applies.
                if (!databaseInfo.sslEnabled) {
                    channelBuilder.usePlaintext();
                }
                channelBuilder.keepAliveTime(TimeUnit.SECONDS);
                AndroidChannelBuilder androidChannelBuilder = new AndroidChannelBuilder(channelBuilder);
                androidChannelBuilder.context = context;
                ManagedChannel build = androidChannelBuilder.build();
                AsyncQueue asyncQueue = (AsyncQueue) tooltipPopup.mMessageView;
                asyncQueue.enqueueAndForget(new GrpcCallProvider$$ExternalSyntheticLambda0(tooltipPopup, build, 0));
                // Options are built in layers: async stub type, then the credentials, then the
                // queue's executor, each step copying the previous CallOptions through a builder.
                CallOptions withOption = CallOptions.DEFAULT.withOption(ClientCalls.STUB_TYPE_OPTION, ClientCalls$StubType.ASYNC);
                Status$1 credentials = (Status$1) tooltipPopup.mTmpAppPos;
                CallOptions$Builder optionsBuilder = CallOptions.toBuilder(withOption);
                optionsBuilder.credentials = credentials;
                CallOptions callOptions = new CallOptions(optionsBuilder);
                AsyncQueue$SynchronizedShutdownAwareExecutor executor = ((AsyncQueue) tooltipPopup.mMessageView).executor;
                CallOptions$Builder optionsBuilder2 = CallOptions.toBuilder(callOptions);
                optionsBuilder2.executor = executor;
                // The finished options are stored on the TooltipPopup for later calls, and the new
                // channel is returned to the caller.
                tooltipPopup.mLayoutParams = new CallOptions(optionsBuilder2);
                Okio.doLog(1, "GrpcCallProvider", "Channel successfully reset.");
                return build;
            default:
                ((Runnable) this.target).run();
                return null;
        }
    }
}
