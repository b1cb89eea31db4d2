package unnamed;

import android.content.Context;

/** What the crash-report upload needs: a context and the reporting library's name. */
public final class ReportInfo {
    public final Context context;
    public final String libraryName;

    public ReportInfo(Context context, String libraryName) {
        this.context = context;
        this.libraryName = libraryName;
    }
}
