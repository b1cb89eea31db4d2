// Stand-in for androidx.work.impl.background.systemalarm.ConstraintProxy.StorageNotLowProxy: only its class is used.
package androidx.work.impl.background.systemalarm;

public class ConstraintProxy$StorageNotLowProxy {
}
