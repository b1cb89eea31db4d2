// Stand-in for androidx.work.impl.background.systemalarm.ConstraintProxy.BatteryNotLowProxy: only its class is used.
package androidx.work.impl.background.systemalarm;

public class ConstraintProxy$BatteryNotLowProxy {
}
