package unnamed;

import java.io.IOException;

/** Builds a message; a change after build works on a copy. */
public final class ProtoBuilder {
    public ProtoMessage instance;
    boolean built;

    public ProtoBuilder(ProtoMessage instance) {
        this.instance = instance;
    }

    public void copyOnWrite() throws IOException {
        if (built) {
            instance = instance.copy();
            built = false;
        }
    }

    public ProtoMessage build() {
        built = true;
        return instance;
    }
}
