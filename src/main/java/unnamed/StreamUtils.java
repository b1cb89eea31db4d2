package unnamed;

import java.io.Reader;

import kotlin.io.TextStreamsKt;

public final class StreamUtils {
    public static String readText(Reader r) {
        return TextStreamsKt.readText(r);
    }
}
