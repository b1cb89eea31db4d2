// Stand-in for ru.ok.tracer.lite.crash.report.SeemsUnused: the crash reporter's marker class, only loaded by name.
package ru.ok.tracer.lite.crash.report;

public final class SeemsUnused {
}
