package unnamed;

/** Set by PushClientSdk.init; ProcessingTask case 0 takes the logger factory from it. */
public final class SdkRegistry {
    public static volatile SdkInstance instance;
}
