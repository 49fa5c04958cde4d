package sdkcore.internal.repository.datasource;

import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Constructing this class starts a one-off background copy of the bundled "acl" assets. It returns
 * before the copy is done.
 */
public final class AssetRepository {

	private static final String TAG = AssetRepository.class.getSimpleName();

	public static AssetRepository instance;

	public static final Companion Companion = new Companion();

	public static final class Companion {

	}

	/**
	 * Each construction launches another job on GlobalScope, which no lifecycle cancels. The
	 * stored update time is what makes later runs skip the copy.
	 */
	public AssetRepository() {
		super();

		// copies the bundled "acl" assets to the no-backup directory once per app update
		@DebugMetadata(c = "com.miderex.sdk.datasource.AndroidResourceRepository$1", f = "AndroidResourceRepository.kt", l = {}, m = "invokeSuspend")
		final class CopyAssetsJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

			CopyAssetsJob(Continuation<Object> completion) {
				super(2, completion);
			}

			@Override
			public final Object invokeSuspend(Object $result) {
				try {
					IntrinsicsKt.getCOROUTINE_SUSPENDED();
					ResultKt.throwOnFailure($result);
					PackageManager packageManager = DeviceInfo.getInstance()
							.context().getPackageManager();
					// signing certificates flag from API 28 on, signatures flag before
					long ver = packageManager.getPackageInfo(DeviceInfo.getInstance()
									.context().getPackageName(),
							Build.VERSION.SDK_INT >= 28 ? 134217728 : 64).lastUpdateTime;
					// A missing key reads as -1, which never equals a real install time, so the
					// first run always copies. Any change in lastUpdateTime, including a
					// downgrade, copies again.
					if (DeviceInfo.getInstance().getPreferences().getLong("AssetUpdateTime", -1L) != ver) {
						AssetManager manager = DeviceInfo.getInstance().context().getAssets();

						try {
							// Only names directly under "acl" are listed. Each one is written flat
							// into the no-backup directory under the same name.
							String[] files = manager.list("acl");
							int i = 0;

							for (int length = files.length; i < length; ++i) {
								String filename = files[i];
								InputStream input = manager.open("acl/" + filename);
								Throwable inputError = null;

								try {
									File fs = DeviceInfo.getInstance().context().getNoBackupFilesDir();
									File file = new File(fs, filename);
									// FileOutputStream truncates an existing file, so every run
									// fully replaces the earlier copy.
									FileOutputStream fos = new FileOutputStream(file);
									Throwable outputError = null;

									try {
										// 8192 is the default copy buffer size
										ByteStreamsKt.copyTo(input, fos, 8192);
									} catch (Throwable error) {
										// Kept so closeFinally adds a close failure as suppressed
										// instead of hiding this error. The output stream closes
										// before the input stream.
										outputError = error;
										throw error;
									} finally {
										CloseableKt.closeFinally(fos, outputError);
									}
								} catch (Throwable error) {
									inputError = error;
									throw error;
								} finally {
									CloseableKt.closeFinally(input, inputError);
								}
							}
						} catch (IOException ignored) {
							// a failed copy stops the loop; the update time is stored anyway
						}

						DeviceInfo.getInstance().getPreferences().edit().putLong("AssetUpdateTime", ver).apply();
					}

					return Unit.INSTANCE;
				} catch (Throwable thrown) {
					// Errors other than IOException, such as a missing package, leave here with no
					// update time stored, so the next construction tries again.
					throw rethrow(thrown);
				}
			}

			@Override
			public final Continuation<Unit> create(Object value, Continuation<?> completion) {
				// The argument is ignored. The job holds no state, so a fresh instance is
				// equivalent.
				CopyAssetsJob job = new CopyAssetsJob((Continuation<Object>) completion);
				return (Continuation<Unit>) (Continuation) job;
			}

			@Override
			public final Object invoke(CoroutineScope p1, Continuation<? super Unit> p2) {
				return ((CopyAssetsJob) (Object) this.create(p1, p2)).invokeSuspend(Unit.INSTANCE);
			}

			// rethrows checked exceptions without declaring them
			@SuppressWarnings("unchecked")
			private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
				// The cast is erased at runtime, so the original throwable is thrown unchanged,
				// checked or not.
				throw (T) thrown;
			}
		}

		BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CopyAssetsJob(null));
	}
}
