// Stands in for support-v4 Fragment (Google's repository is not reachable): the platform's android.app.Fragment,
// whose nested InstantiationException (a RuntimeException) is inherited.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
