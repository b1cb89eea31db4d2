/*
 * Holds the suspending bodies behind a push SDK's background tasks: channel producers, DataStore
 * reads and updates, one-time SDK setup, a permission request, host registration and a
 * message-delete IPC call. Most functions pass their work to helpers such as TaskRunner, FlowStep
 * or ChannelAwait and only chain the results. runInitialize builds a PushConfig, creates the
 * shared SdkImplementation once under a lock, and then always launches a follow-up task.
 * runSendChannel and runCollectRegistrar both work on a PushRegistrar: one queues update messages
 * for a single consumer coroutine, and the other reads the current state and then follows its
 * updates.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.RemoteException
import android.text.TextUtils
import androidx.work.CoroutineWorker
import com.vk.push.core.base.AidlException
import com.vk.push.core.base.AsyncCallback
import com.vk.push.core.push.OnDeleteMessagesResult
import java.io.File
import java.util.ArrayList
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.newCoroutineContext

/**
 * Starts a producer coroutine that fills a new channel, then emits everything from that producer
 * into collector.
 */
suspend fun runStartChannel(
    collector: FlowCollector<Any?>,
    config: ChannelConfig<*>,
    scope: CoroutineScope,
) {
    val context = config.context
    val configuredCapacity = config.capacity
    // A configured capacity of -3 is passed on as -2, and every other value is passed on
    // unchanged. For example, -3 becomes -2 and 64 stays 64.
    val capacity = if (configuredCapacity == -3) -2 else configuredCapacity
    val overflowPolicy = config.overflowPolicy
    val startMode = CoroutineStart.ATOMIC
    val producerBlock = CoroutineAction(config, null, 3)
    val channel = Channel<Any?>(capacity, overflowPolicy)
    // The producer runs in the caller's scope combined with the context from config, so it is tied
    // to that scope.
    val producerContext = scope.newCoroutineContext(context)
    val producer = ScopedFlow(producerContext, channel)
    // ATOMIC start mode hands producerBlock to the producer before emitAll below begins reading
    // the channel.
    producer.start(startMode, producer, producerBlock)
    collector.emitAll(producer)
}

suspend fun runDeviceLog(deviceLogger: DeviceLogger) {
    val client = deviceLogger.client
    val logger = deviceLogger.logger
    val message = StringBuilder()
    message.append("Device ID = ")
    // The device id is fetched on the client's own dispatcher and cast to String, so a non-String
    // result throws ClassCastException before anything is logged.
    val deviceId = TaskRunner.runWith(client.dispatcher, DeviceIdRequest(client, null))
    logger.info(message.append(deviceId as String).toString())
    val stateStream = client.stateStream
    val handler = DeviceStateHandler(1, deviceLogger)
    // After the id is logged, this suspends and handles every state the client reports.
    stateStream.collect(handler)
}

suspend fun runForwardWork(future: Future<*>, worker: CoroutineWorker) {
    Checks.illegalState("Not implemented")
}

suspend fun runCollectRegistrar(
    registrar: PushRegistrar,
    collector: FlowCollector<Any?>,
) {
    // Reads the stored state on the registrar executor's dispatcher before following any updates.
    val state = TaskRunner.runWith(registrar.executor.dispatcher(), StoreLambda(registrar, null, 2)) as StoreState
    if (state is ResultDone) {
        // A finished read is emitted first, and the function then goes on to follow updates.
        collector.emit(state.value)
    } else {
        if (state is ResultCorrupted) {
            Checks.illegalState("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
            return
        }
        if (state is ResultError) {
            throw state.error
        }
        // A wrapped state ends collection without emitting anything. Any state not matched above
        // goes straight to the update pipeline.
        if (state is ResultWrapped) {
            return
        }
    }
    val updates = registrar.state.updates as Flow<Any?>
    val readLambda = StoreLambda(registrar, null, 0)
    val readStep = FlowStep(readLambda, updates, 14, false)
    val transform = FlowTransform(2, null)
    val transformStep = FlowStep(readStep, transform, 16, false)
    val stateLambda = StoreStateLambda(state, null, 0)
    // The pipeline chains the update read, the transform and the already-read state in that order.
    // The collector sees updates only through this chain.
    val stateStep = FlowStep(transformStep, stateLambda, 15, false)
    val supplier = ChannelSupplier(7, stateStep)
    val updateLambda = UpdateLambda(registrar, null)
    val pipeline = FlowPipeline(supplier, updateLambda)
    // An aborting collector raises its stored cause here, before the pipeline is collected.
    if (collector is AbortingCollector) {
        throw collector.cause
    }
    pipeline.collect(collector)
}

suspend fun runSendChannel(
    registrar: PushRegistrar,
    scope: CoroutineScope,
    block: SuspendBlock,
): Any? {
    // The caller suspends on this handle until the consumer finishes processing the message.
    val completion = CompletableHandle(true)
    completion.attach(null)
    val currentState = registrar.state.current()
    val context = scope.coroutineContext
    // The message carries the state and coroutine context as they were when it was sent.
    val message = ReceiverAction(block, completion, currentState, context)
    val queue = registrar.messageQueue
    val sendResult = (queue.channel as CoroutineStateCollector).offer(message)
    if (sendResult is ClosedState) {
        // A closed queue rethrows its close cause. If there is none, it throws
        // ClosedSendChannelException.
        throw sendResult.cause ?: ClosedSendChannelException("Channel was closed normally")
    }
    if (sendResult !is ChannelOpen) {
        // Only the first pending message starts the consumer coroutine
        if (((queue.workCounter as ChannelSupplier).counter as AtomicInteger).getAndIncrement() == 0) {
            TaskRunner.launch(queue.scope as CoroutineScope, null, CoroutineAction(queue, null, 13), 3)
        }
        return completion.await()
    }
    Checks.illegalState("Check failed.")
    return null
}

suspend fun runInitialize(initializer: SdkInitializer) {
    val defaultEnvironment = PushSdkDefaults.DEFAULT
    val configBuilder = ConfigBuilder()
    val builder = PushConfigBuilder()
    builder.providers = ArrayList(4)
    // This default of 1440 is replaced a few lines below by the configured fetch interval
    // converted to minutes.
    builder.updateIntervalMinutes = 1440
    builder.fetchPolicy = FetchPolicy.DEFAULT
    builder.requestExecutor = null
    builder.scope = ServiceScope(19)
    builder.deviceIdProvider = null
    builder.environment = defaultEnvironment
    builder.appId = "rustore_push_service"
    val settings = initializer.settings
    builder.logger = FlowStep(configBuilder, settings, 13, false)
    builder.httpClient = initializer.httpClient
    val intervalHours = SdkInitializer.fetchIntervalHours(initializer)
    // Converts hours to minutes. For example, 24 hours becomes 1440 minutes and 6 hours becomes
    // 360.
    builder.updateIntervalMinutes = TimeUnit.HOURS.toMinutes((intervalHours as Number).toInt().toLong()).toInt()
    builder.deviceIdProvider = HostProvider(1, initializer)
    if (TextUtils.isEmpty(builder.appId)) {
        Checks.illegalArgument("appId is required")
        return
    }
    if (builder.environment == null) {
        Checks.illegalArgument("environment is required")
        return
    }
    // requestExecutor was set to null above and is not reassigned before this line, so the
    // executor is always built from httpClient here.
    val requestExecutor = builder.requestExecutor
    if (requestExecutor != null && builder.httpClient != null) {
        Checks.illegalArgument("you must pass HttpClient or custom RequestExecutor before build")
        return
    }
    if (requestExecutor == null) {
        builder.requestExecutor = HttpExecutor(builder.httpClient)
    }
    if (builder.deviceIdProvider == null) {
        Checks.illegalArgument("deviceIdProvider is required")
        return
    }
    val config = PushConfig(builder)
    val sdk = PushSdkSingleton.instance
    val context = initializer.context
    // The lock and the null check make only the first caller build the implementation. Later calls
    // skip straight to the launch at the end.
    synchronized(sdk) {
        if (sdk.implementation == null) {
            val filesDir = context.filesDir
            val file = File(filesDir, "push_sdk_omicron")
            val logger = config.logger
            val storage = com.vk.push.core.remote.config.omicron.storage.a(file, logger)
            val configExecutor = config.requestExecutor
            val storageFactory = StorageFactory(16, logger)
            val remoteSource = ConfigSource(configExecutor, storageFactory, logger)
            val timetable = ChannelHolder(10, context.getSharedPreferences("push_sdk_omicron_timetable", Context.MODE_PRIVATE), config.scope)
            val defaults = PushSdkDefaults()
            val sharedPreferences: SharedPreferences = context.getSharedPreferences("push_sdk_omicron_session_counter", Context.MODE_PRIVATE)
            val packageInfo: PackageInfo = try {
                context.packageManager.getPackageInfo(context.packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                // A missing package entry for the app itself becomes an unchecked
                // RuntimeException.
                throw RuntimeException(e)
            }
            val versionCode = packageInfo.versionCode
            val sessionCounter = SessionCounter(sharedPreferences, versionCode)
            val currentCount = sharedPreferences.getInt("current_count", 0)
            val totalCount = sharedPreferences.getInt("total_count", 0)
            // The current session count restarts when the app version changes
            val newCurrentCount = (if (versionCode != sharedPreferences.getInt("last_version_code", -1)) 0 else currentCount) + 1
            val newTotalCount = totalCount + 1
            sharedPreferences.edit().putInt("current_count", newCurrentCount)
                .putInt("total_count", newTotalCount).putInt("last_version_code", versionCode)
                .apply()
            val providers = config.providers
            val deviceIdProvider = config.deviceIdProvider
            providers.add(ContextReceiver(context, deviceIdProvider))
            config.providers.add(ContextStorage(context))
            config.providers.add(ContextStorage(sessionCounter))
            val scope = config.scope
            val source = ConfigSource(storage, remoteSource, timetable, scope, defaults)
            // WAIT_FOR_ACTUAL and any policy other than CACHE_ONLY both use ServiceImplementation,
            // with flag 1 and 0 respectively.
            val implementation: SdkImplementation = when (config.fetchPolicy) {
                FetchPolicy.WAIT_FOR_ACTUAL -> ServiceImplementation(source, config, 1)
                FetchPolicy.CACHE_ONLY -> CacheOnlyImplementation(source, config)
                else -> ServiceImplementation(source, config, 0)
            }
            sdk.implementation = implementation
            // The config is loaded once, synchronously, while the lock is held, and the result is
            // stored as both the last and the current config.
            val loaded = implementation.loadConfig()
            implementation.lastConfig = loaded
            implementation.currentConfig.set(loaded)
            val checks = Checks(28)
            synchronized(SdkHolder::class.java) {
                SdkHolder.current = checks
            }
        }
    }
    // This follow-up task is launched on every call, including calls where the SDK was already set
    // up.
    TaskRunner.launch(initializer.scope, null, PushTaskLauncher(initializer, null, 4), 3)
}

suspend fun runFetchConfig(components: PushComponents, key: PreferenceKey, defaultValue: Any?): Any? {
    val data = components.store.data()
    // Only the store's first emission is read. A missing snapshot and a key with no value both
    // give defaultValue.
    val snapshot = data.firstOrNull() as PreferenceSnapshot?
    if (snapshot != null) {
        val value = snapshot.get(key)
        if (value != null) {
            return value
        }
    }
    return defaultValue
}

suspend fun runSaveDeviceId(components: PushComponents, key: PreferenceKey, time: Long?): Any? {
    val store = components.store
    val request = TimetableRequest(key, time, null, 1)
    // Wraps key and time in a single update request and returns whatever the store's update
    // returns.
    return store.update(TimetableWrapper(request, null, 1))
}

suspend fun runRequestPermission(callback: LatchCallback, producer: ScopedFlow, activity: Activity) {
    val listener = PermissionListener(1, producer)
    (callback.tracker as PermissionLauncher).addListener(activity, PermissionContract(1), listener)
    val onClose = PermissionCallback(9, callback, listener)
    // Suspends until producer closes. onClose then receives the callback and the same listener.
    ChannelAwait.awaitClose(producer, onClose)
}

suspend fun runRegisterHost(validator: HostValidator, value: String): Result<Unit> {
    val delegate = validator.delegate as HostValidator
    // The delegate's result is returned unchanged whether or not it succeeds.
    val result = delegate.send(value)
    if (result.isSuccess) {
        val syncTrigger = validator.syncTrigger as SyncTrigger
        // Synchronization is triggered only after a successful send.
        syncTrigger.sync()
    }
    return result
}

suspend fun runDeleteMessages(
    request: DeleteMessagesRequest,
    callback: AsyncCallback,
    input: String,
): Any? {
    val logger = request.logger
    logger.info("Validating host...")
    val hostValidator = request.hostValidator
    // deleteMessages runs only when host validation succeeds. A validation failure passes through
    // map untouched and is reported the same way as a delete failure.
    val outcome: Result<OnDeleteMessagesResult> = hostValidator.validate(input).map {
        logger.info("Calling onDeleteMessages...")
        DeleteMessagesRequest.deleteMessages(request)
    }
    val result = AidlResults.toAidlResult(outcome)
    if (result.f !is AidlException) {
        logger.info("On delete messages has successfully finished")
    } else {
        logger.error("On delete messages has failed", result.a())
    }
    try {
        // A RemoteException from the IPC callback is only logged, so the function returns Unit
        // whether or not the result was delivered.
        callback.a(result)
    } catch (e: RemoteException) {
        logger.error("On delete messages result by ipc has failed", e)
    }
    return Unit
}
