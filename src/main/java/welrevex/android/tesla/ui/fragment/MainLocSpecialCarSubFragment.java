package welrevex.android.tesla.ui.fragment;

/**
 * Has no fields or methods and extends nothing, so it is not a Fragment.
 */
public class MainLocSpecialCarSubFragment {
}
