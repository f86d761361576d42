/*
 * Declares no fields or methods, so it holds no result data.
 */
package welrevex.android.tesla.entity;

public class zfbResult {
}
