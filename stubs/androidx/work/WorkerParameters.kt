// Stand-in for androidx.work.WorkerParameters: only passed to the worker's constructor.
package androidx.work

class WorkerParameters
