/*
 * Runs one of nine jobs chosen by kind, using three untyped slots whose meaning depends on the
 * branch. The jobs are: updating constraint proxy components from a broadcast, answering a method
 * call, reporting token validity, running a callable and posting its result, starting or tracking
 * work, driving a worker's start and finish, and acknowledging a received message. Callers must
 * fill first, second and third with the types the chosen branch casts to. Each run executes a
 * single branch and returns.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryChargingProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryNotLowProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$NetworkStateProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$StorageNotLowProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run: 0 to 7 pick a case, and any other value, including 8 from the
     * latch constructor, falls to the default branch.
     */
    public final int kind;
    /**
     * Slot roles vary by kind; for example, for kind 1 first is the ResultCallback that
     * reportError replies to.
     */
    public Object first;
    public Object second;
    public Object third;

    /**
     * Leaves the three slots null for the caller to fill before run.
     */
    public TaskRunnable(int kind) {
        this.kind = kind;
    }

    /**
     * The argument order is reversed relative to the slots: the first parameter fills third and
     * the third parameter fills first.
     */
    public TaskRunnable(Object third, Object second, Object first, int kind) {
        this.kind = kind;
        this.third = third;
        this.second = second;
        this.first = first;
    }

    /**
     * Broadcast constructor for kind 0: the intent carries the proxy flags, the context is used to
     * toggle components, and the pending result is finished when done.
     */
    public TaskRunnable(Intent intent, Context context, BroadcastReceiver.PendingResult pendingResult) {
        this.kind = 0;
        this.second = intent;
        this.first = context;
        this.third = pendingResult;
    }

    /**
     * Kind 8 matches no case, so this constructor always selects the default
     * message-acknowledgement branch.
     */
    public TaskRunnable(Context context, IntentHolder intentHolder, CountDownLatch latch) {
        this.kind = 8;
        this.first = context;
        this.second = intentHolder;
        this.third = latch;
    }

    /**
     * Replies through the ResultCallback in first, with the stack trace as details; a throwable
     * without a message reports "Unknown error".
     */
    public void reportError(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        String msg = t.getMessage() != null ? t.getMessage() : "Unknown error";
        ((ResultCallback) first).error("Exception encountered", msg, sw.toString());
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0 -> {
                Intent intent = (Intent) this.second;
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.third;
                try {
                    // A missing extra reads as false, so its proxy component is disabled.
                    boolean batteryNotLowProxyEnabled = intent.getBooleanExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false);
                    boolean batteryChargingProxyEnabled = intent.getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED", false);
                    boolean storageNotLowProxyEnabled = intent.getBooleanExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false);
                    boolean networkStateProxyEnabled = intent.getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED", false);
                    LogManager.get().debug(ConstraintProxyUpdateReceiver.TAG, "Updating proxies: BatteryNotLowProxy enabled (" + batteryNotLowProxyEnabled + "), BatteryChargingProxy enabled (" + batteryChargingProxyEnabled + "), StorageNotLowProxy (" + storageNotLowProxyEnabled + "), NetworkStateProxy enabled (" + networkStateProxyEnabled + ")");
                    ProxyToggler.setComponentEnabled((Context) first, ConstraintProxy$BatteryNotLowProxy.class, batteryNotLowProxyEnabled);
                    ProxyToggler.setComponentEnabled((Context) first, ConstraintProxy$BatteryChargingProxy.class, batteryChargingProxyEnabled);
                    ProxyToggler.setComponentEnabled((Context) first, ConstraintProxy$StorageNotLowProxy.class, storageNotLowProxyEnabled);
                    ProxyToggler.setComponentEnabled((Context) first, ConstraintProxy$NetworkStateProxy.class, networkStateProxyEnabled);
                } finally {
                    // finish runs even if a toggle throws, so the broadcast is always completed.
                    pendingResult.finish();
                }
            }
            case 1 -> {
                MethodCallData methodCallData = (MethodCallData) second;
                CallHandler callHandler = (CallHandler) third;
                try {
                    if (methodCallData == null || methodCallData.arguments == null) {
                        reportError(new IllegalArgumentException("Method call arguments are null"));
                    } else if (!(methodCallData.arguments instanceof Map)) {
                        reportError(new IllegalArgumentException("Method call arguments must be a Map"));
                    } else {
                        Object optionsObj = ((Map<?, ?>) methodCallData.arguments).get("options");
                        // Options that are absent or not a map become an empty map, so handlers
                        // always receive a non-null OptionsMap.
                        Map<String, Object> options = optionsObj instanceof Map ? (Map<String, Object>) optionsObj : new HashMap<>();
                        OptionsMap optionsMap = new OptionsMap(options);
                        String action = (String) methodCallData.method;
                        // checkUpgradeStatus is answered synchronously; every other method goes
                        // through a handler built from the options and a chain wrapping this
                        // runnable.
                        if ("checkUpgradeStatus".equals(action)) {
                            ((ResultCallback) first).success(ObjectsUtil.upgradeStatus(callHandler.context, optionsMap));
                        } else {
                            RequestHandler requestHandler = CallHandler.createHandler(callHandler, optionsMap);
                            MethodChannelWrapper chain = new MethodChannelWrapper(this, requestHandler, optionsMap, 15, false);
                            requestHandler.handle(optionsMap, chain);
                        }
                    }
                } catch (Throwable throwable) {
                    // Errors such as OutOfMemoryError propagate; any other throwable, checked or
                    // not, is reported to the caller.
                    if (throwable instanceof VirtualMachineError) {
                        throw (VirtualMachineError) throwable;
                    }
                    reportError(throwable);
                }
            }
            case 2 -> {
                String token = (String) first;
                FutureResult taskResult = (FutureResult) third;
                ResultSetter resultSetter = (ResultSetter) second;
                boolean isTokenValid;
                try {
                    isTokenValid = ((Boolean) taskResult.get()).booleanValue();
                } catch (InterruptedException | ExecutionException e) {
                    // If waiting fails, the token is treated as valid rather than rejected.
                    isTokenValid = true;
                }
                resultSetter.onResult(token, isTokenValid);
            }
            case 3 -> {
                Object result = null;
                try {
                    // A failed call is swallowed and reported as a null result.
                    result = ((CallableTask) second).call();
                } catch (Exception exception) {
                    // ignore
                }
                // The result is posted to the Handler's thread, wrapped in a HandlerMessage of
                // kind 5 together with the ResultHolder.
                ResultHolder resultHolder = (ResultHolder) first;
                ((Handler) third).post(new HandlerMessage(5, resultHolder, result));
            }
            case 4 -> {
                String workName = (String) this.first;
                WorkSpecCallback callback = (WorkSpecCallback) this.third;
                WorkerHolder workerHolder = (WorkerHolder) this.second;
                workerHolder.processor.startWork(workName, callback);
            }
            case 5 -> {
                WorkDatabase workDatabase = (WorkDatabase) second;
                String id = (String) first;
                WorkSpecQueries queries = (WorkSpecQueries) workDatabase.workSpecDao();
                WorkSpecRecord workSpec = queries.getWorkSpec(id);
                // Unknown ids and specs without constraints are ignored, leaving the collector
                // untouched.
                if (workSpec == null || !workSpec.hasConstraints()) {
                    return;
                }
                WorkSpecCollector collector = (WorkSpecCollector) third;
                // The map, the list and the tracker change together under the lock, so the tracker
                // is handed the full list including the new spec.
                synchronized (collector.lock) {
                    collector.trackedById.put(id, workSpec);
                    collector.trackedSpecs.add(workSpec);
                    collector.tracker.replace(collector.trackedSpecs);
                }
            }
            case 6 -> {
                FutureResult futureResult = (FutureResult) this.first;
                FutureWaiter futureWaiter = (FutureWaiter) this.second;
                WorkerRunner workerRunner = (WorkerRunner) this.third;
                try {
                    // Blocks until futureWaiter completes; if it fails, startWork is never called
                    // and the failure goes to futureResult.
                    futureWaiter.get();
                    LogManager.get().debug(WorkerRunner.TAG, "Starting work for " + workerRunner.workSpec.workerClassName);
                    workerRunner.innerFuture = workerRunner.worker.startWork();
                    // futureResult now follows the worker's own future, which is also kept in
                    // innerFuture.
                    futureResult.setFuture(workerRunner.innerFuture);
                } catch (Throwable th) {
                    futureResult.setException(th);
                }
            }
            case 7 -> {
                String processName = (String) this.first;
                WorkerRunner workerRunner = (WorkerRunner) this.third;
                FutureResult futureResult = (FutureResult) this.second;
                try {
                    try {
                        WorkerResult workerResult = (WorkerResult) futureResult.get();
                        // A null result is logged as a failure and leaves workerRunner.result
                        // unchanged.
                        if (workerResult == null) {
                            LogManager.get().error(WorkerRunner.TAG, workerRunner.workSpec.workerClassName + " returned a null result. Treating it as a failure.");
                        } else {
                            LogManager.get().debug(WorkerRunner.TAG, String.format("%s returned a %s result.", workerRunner.workSpec.workerClassName, workerResult));
                            workerRunner.result = workerResult;
                        }
                    } catch (CancellationException e) {
                        // Cancellation is logged at info level, while interruption or an exception
                        // from the worker is logged as an error; neither changes
                        // workerRunner.result.
                        LogManager.get().info(WorkerRunner.TAG, processName + " was cancelled", e);
                    } catch (InterruptedException | ExecutionException e) {
                        LogManager.get().error(WorkerRunner.TAG, processName + " failed because it threw an exception/error", e);
                    }
                } finally {
                    // onWorkFinished runs whatever the outcome, including a null or failed result.
                    workerRunner.onWorkFinished();
                }
            }
            default -> {
                IntentHolder intentHolder = (IntentHolder) this.second;
                Intent intent = intentHolder.intent;
                CountDownLatch latch = (CountDownLatch) this.third;
                // The message id is read from one extra key, falling back to the plain message_id
                // extra.
                String msgId = intent.getStringExtra("google.message_id");
                if (msgId == null) {
                    msgId = intent.getStringExtra("message_id");
                }
                TaskCompletion task;
                // A missing or empty id yields an already-completed task with a null result, so no
                // request is sent.
                if (TextUtils.isEmpty(msgId)) {
                    task = TaskUtils.forResult(null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("google.message_id", msgId);
                    // The product id is copied only when the extra exists, so a missing extra is
                    // not sent as 0.
                    Integer productId = intentHolder.intent.hasExtra("google.product_id") ?
                            intentHolder.intent.getIntExtra("google.product_id", 0) : null;
                    if (productId != null) {
                        bundle.putInt("google.product_id", productId);
                    }
                    bundle.putBoolean("supports_message_handled", true);
                    MessageIdCounter counter = MessageIdCounter.getInstance((Context) first);
                    int requestId;
                    // Reading and incrementing nextRequestId under the counter's lock gives
                    // concurrent senders distinct ids. For example, if it holds 4, this request
                    // uses 4 and the next one gets 5.
                    synchronized (counter) {
                        requestId = counter.nextRequestId++;
                    }
                    task = counter.send(new SendRequest(requestId, 2, bundle, 0));
                }
                // The LatchCallback receives the latch and runs on the main-thread executor once
                // the task completes.
                task.addOnCompleteListener(MainThreadExecutor.EXECUTOR, new LatchCallback(latch));
            }
        }
    }
}
