// Stands in for support-v4 FragmentTransaction (Google's repository is not reachable): wraps the platform's one.
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction platform;

    FragmentTransaction(android.app.FragmentTransaction platform) {
        this.platform = platform;
    }

    /**
     * Takes platform fragments, unlike the support class, whose methods take support-library
     * fragments.
     */
    public FragmentTransaction add(int containerViewId, android.app.Fragment fragment) {
        platform.add(containerViewId, fragment);
        return this;
    }

    public FragmentTransaction hide(android.app.Fragment fragment) {
        platform.hide(fragment);
        return this;
    }

    public FragmentTransaction show(android.app.Fragment fragment) {
        platform.show(fragment);
        return this;
    }

    public int commit() {
        return platform.commit();
    }
}
