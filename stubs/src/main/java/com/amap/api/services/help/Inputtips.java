// Stands in for the AMap search SDK (not reachable from the registries): input tips are the places of the stand-in's
// POI data whose name contains the keyword, those in the preferred city first, at most 10; the answer reaches the
// listener on the main thread with code 1000 (success).
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /**
     * Matching runs on the calling thread, unlike the SDK's background request; only the answer is
     * posted.
     */
    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<>();
        List<Tip> elsewhere = new ArrayList<>();
        for (PoiItem item : PoiData.all()) {
            if (item.getTitle().contains(query.keyword)) {
                Tip tip = new Tip(item.getTitle(), item.getCityName() + item.getAdName(), item.getLatLonPoint());
                (PoiData.inCity(item, query.city) ? tips : elsewhere).add(tip);
            }
        }
        tips.addAll(elsewhere);
        while (tips.size() > 10) {
            tips.remove(tips.size() - 1);
        }
        final InputtipsListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onGetInputtips(tips, 1000);
                }
            }
        });
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }
}
