package unnamed;

import android.util.Log;

/** A logger under one tag; create(owner) gives one tagged "tag:OwnerClass". */
public class DefaultSdkFactory {
    public final String tag;
    public final int level;

    public DefaultSdkFactory(String tag, int level) {
        this.tag = tag;
        this.level = level;
    }

    public DefaultSdkFactory create(Object owner) {
        return new DefaultSdkFactory(tag + ":" + owner.getClass().getSimpleName(), level);
    }

    public void info(String msg) {
        Log.i(tag, msg);
    }
}
