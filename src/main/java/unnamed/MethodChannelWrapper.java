package unnamed;

import java.nio.ByteBuffer;
import java.util.function.BiConsumer;

/**
 * Three slots whose roles depend on the user. As a channel: context is the engine's messenger,
 * primary the channel name, secondary the codec. As TaskRunnable kind 1's reply chain, context is
 * that TaskRunnable, whose first slot holds the caller's ResultCallback.
 */
public final class MethodChannelWrapper implements ResultCallback {
    public final Object context;
    public final Object primary;
    public final Object secondary;

    public MethodChannelWrapper(Object context, Object primary, Object secondary, int kind, boolean flag) {
        this.context = context;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Encodes the call and hands the bytes to the messenger under the channel name. Callers pass no
     * callback, so no reply is awaited.
     */
    @SuppressWarnings("unchecked")
    public void invokeMethod(String method, Object arguments, ResultCallback callback) {
        ByteBuffer message = ((MethodCallEncoder) secondary).encodeMethodCall(new MethodCallData(method, arguments, 24, false));
        ((BiConsumer<String, ByteBuffer>) context).accept((String) primary, message);
    }

    @Override
    public void success(Object result) {
        ((ResultCallback) ((TaskRunnable) context).first).success(result);
    }

    @Override
    public void error(String code, String message, Object details) {
        ((ResultCallback) ((TaskRunnable) context).first).error(code, message, details);
    }
}
