// Stands in for the support library's Pools (Google's repository isn't reachable): Fresco's decoders use its
// SynchronizedPool, which is the platform's own copy.
package android.support.v4.util;

public final class Pools {

    private Pools() {
    }

    public static class SynchronizedPool<T> extends android.util.Pools.SynchronizedPool<T> {
        public SynchronizedPool(int maxPoolSize) {
            super(maxPoolSize);
        }
    }
}
