// Test-only fake of the window-extensions library (ProcessingTask case 8).
package androidx.window.extensions;

public class WindowExtensionsProvider {
    public static WindowExtensions getWindowExtensions() {
        return null;
    }
}
