/*
 * Declares TTSController as an empty public class with no members.
 */
package welrevex.android.tesla.ui;

public class TTSController {
}
