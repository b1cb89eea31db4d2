package unnamed;

import java.io.File;

/** A context and a file name under the vkpns folder (ProcessingTask case 1). */
public final class BuilderHolder {
    public final Object context;
    public final Object name;

    public BuilderHolder(Object context, Object name) {
        this.context = context;
        this.name = name;
    }

    /** Keeps the file readable and writable by the owner only. */
    public static void prepare(File f) {
        f.setReadable(true, true);
        f.setWritable(true, true);
    }
}
