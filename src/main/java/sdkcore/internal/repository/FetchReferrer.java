/*
 * A coroutine body that loads the app's install referrer, using a value cached in shared
 * preferences when there is one, and otherwise connecting to the Play install referrer service. A
 * cached value goes through InstallReferrerRepository.parseReferrer and is posted to referrerData
 * at once. When no value is cached, a new InstallReferrerClient is stored on the repository and
 * connected with its referrerListener, which fetches, caches and posts the value later. create and
 * invoke follow the suspend-lambda pattern: each call makes a fresh copy bound to the given
 * continuation and runs invokeSuspend.
 */
package sdkcore.internal.repository;

import android.content.Context;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import sdkcore.internal.repository.datasource.DeviceInfo;

@DebugMetadata(c = "com.miderex.sdk.InstallReferrerRepository$getInstallReferrer$1", f = "InstallReferrerRepository.kt", l = {}, m = "invokeSuspend")
public final class FetchReferrer extends SuspendLambda implements Function2<Object, Object, Object> {
    public final InstallReferrerRepository this$0;
    public final Context $context;

    public FetchReferrer(InstallReferrerRepository installReferrerRepository, Context context, Continuation continuation) {
        super(2, continuation);
        this.this$0 = installReferrerRepository;
        this.$context = context;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        FetchReferrer fetchReferrer = new FetchReferrer(this.this$0, this.$context, continuation);
        return (Continuation<Unit>) (Continuation) fetchReferrer;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((FetchReferrer) (Object) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resume value is a failure result, and the body has no suspension points,
        // so it runs straight through.
        ResultKt.throwOnFailure(obj);
        // Lazily create the shared storage singleton
        if (DeviceInfo.instance == null) {
            synchronized (DeviceInfo.class) {
                if (DeviceInfo.instance == null) {
                    DeviceInfo.instance = new DeviceInfo();
                }
            }
        }
        DeviceInfo deviceInfo = DeviceInfo.instance;
        // The listener writes under this same key, so a value stored once is reused later without
        // any service connection.
        String string = deviceInfo.sharedPreferences().getString("installReferrer", null);
        // isEmpty counts both null and "" as missing, and either one leads to the service path.
        if (!TextUtils.isEmpty(string)) {
            this.this$0.referrerData.postValue(this.this$0.parseReferrer(string));
        } else {
            InstallReferrerRepository installReferrerRepository = this.this$0;
            InstallReferrerClient build = InstallReferrerClient.newBuilder(this.$context).build();
            // The client is stored before connecting because referrerListener reads this field to
            // fetch the details and to end the connection.
            installReferrerRepository.referrerClient = build;
            try {
                InstallReferrerClient installReferrerClient = this.this$0.referrerClient;
                if (installReferrerClient != null) {
                    installReferrerClient.startConnection(this.this$0.referrerListener);
                }
            } catch (Exception unused) {
            }
        }
        return Unit.INSTANCE;
    }
}
