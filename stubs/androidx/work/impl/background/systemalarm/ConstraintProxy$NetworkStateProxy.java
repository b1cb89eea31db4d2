// Stand-in for androidx.work.impl.background.systemalarm.ConstraintProxy.NetworkStateProxy: only its class is used.
package androidx.work.impl.background.systemalarm;

public class ConstraintProxy$NetworkStateProxy {
}
