package unnamed;

/** What PushClientSdk.init registers: the logger factory of the started library. */
public final class SdkInstance {
    public final DefaultSdkFactory factory;

    public SdkInstance(DefaultSdkFactory factory) {
        this.factory = factory;
    }
}
