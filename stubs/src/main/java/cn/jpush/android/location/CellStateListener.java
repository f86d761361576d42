// Stand-in for JPush's CellStateListener (not served): re-reads the cells for the first-commit CellCollector on a change.
package cn.jpush.android.location;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

public class CellStateListener extends PhoneStateListener {
    private final CellCollector collector;

    public CellStateListener(CellCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onCellLocationChanged(CellLocation location) {
        collector.collectCells();
    }
}
