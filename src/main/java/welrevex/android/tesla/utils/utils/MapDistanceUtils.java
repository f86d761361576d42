/*
 * Declares an empty class with no fields or methods.
 */
package welrevex.android.tesla.utils.utils;

public class MapDistanceUtils {
}
