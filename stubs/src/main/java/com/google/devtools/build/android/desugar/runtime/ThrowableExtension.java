// Stand-in for the desugar runtime's ThrowableExtension (a build-tool artifact, not served), which decompiled code calls.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    public static void printStackTrace(Throwable t) {
        t.printStackTrace();
    }
}
