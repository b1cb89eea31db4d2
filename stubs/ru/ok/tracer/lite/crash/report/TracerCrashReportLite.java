// Stand-in for ru.ok.tracer.lite.crash.report.TracerCrashReportLite: the crash reporter's configuration holder.
package ru.ok.tracer.lite.crash.report;

public class TracerCrashReportLite {
    public final Object configuration;

    public TracerCrashReportLite(Object configuration) {
        this.configuration = configuration;
    }
}
