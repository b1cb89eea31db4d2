package unnamed;

/** The runtime extras handed to processor.startWork; nothing is read from them. */
public final class WorkSpecCallback {
}
