/*
 * Declares one callback that hands a File result back to whoever implements it.
 */
package welrevex.android.tesla.ui.interfaces;

import java.io.File;

public interface PhotoAble {
    void photoAccessResult(File file);
}
