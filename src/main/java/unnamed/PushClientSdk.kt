package unnamed

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import java.util.concurrent.atomic.AtomicBoolean

/** The started library: the host app's context and the chosen push host. */
class PushClientSdk(val context: Context) {
    /** Package name of the push host picked by [updateArbiter], null when none is installed. */
    @Volatile var host: String? = null

    companion object {
        @JvmField @Volatile var instance: PushClientSdk? = null
        val initialized = AtomicBoolean()

        /** The library's start, called by the host app from its Application. */
        fun init(context: Context) {
            instance = PushClientSdk(context)
            if (WorkerHolder.instance == null) WorkerHolder.instance = WorkerHolder(context)
            SdkRegistry.instance = SdkInstance(DefaultSdkFactory("VkpnsClientSdk", 1))
            initialized.set(true)
        }

        /** Picks the first installed package that provides the host's device-id provider. */
        fun updateArbiter(sdk: PushClientSdk) {
            val packages: List<PackageInfo> = sdk.context.packageManager.getInstalledPackages(PackageManager.GET_PROVIDERS)
            val isHost = ResponseMapper(1, 5)
            sdk.host = packages.firstOrNull { isHost.invoke(it) == true }?.packageName
        }
    }
}
