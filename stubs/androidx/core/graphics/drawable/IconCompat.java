// Stand-in for androidx.core.graphics.drawable.IconCompat: the type constructor and the mObj1
// slot that NotificationBuilder fills (type 1 = bitmap).
package androidx.core.graphics.drawable;

public class IconCompat {
    public Object mObj1;

    public IconCompat(int type) {
    }
}
