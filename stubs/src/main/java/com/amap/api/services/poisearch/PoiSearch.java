// Stands in for the AMap search SDK (not reachable from the registries): keyword search in a city over the
// stand-in's POI data (name or address contains the keyword; category matched when given), paged; the answer
// reaches the listener on the main thread with code 1000 (success).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
    private Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    /**
     * Matching and paging run on the calling thread, unlike the SDK's background request; only the
     * answer is posted.
     */
    public void searchPOIAsyn() {
        final Query q = query;
        ArrayList<PoiItem> matches = new ArrayList<>();
        for (PoiItem item : PoiData.all()) {
            boolean keyword = item.getTitle().contains(q.query) || item.getSnippet().contains(q.query);
            boolean type = q.ctgr == null || q.ctgr.isEmpty() || item.getTypeDes().contains(q.ctgr);
            if (keyword && type && PoiData.inCity(item, q.city)) {
                matches.add(item);
            }
        }
        int from = Math.max(q.pageNum - 1, 0) * q.pageSize;
        final PoiResult result = new PoiResult(
                new ArrayList<>(matches.subList(Math.min(from, matches.size()), Math.min(from + q.pageSize, matches.size()))));
        final OnPoiSearchListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onPoiSearched(result, 1000);
                }
            }
        });
    }

    public static class Query {
        private final String query;
        private final String ctgr;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String ctgr, String city) {
            this.query = query == null ? "" : query;
            this.ctgr = ctgr;
            this.city = city;
        }

        /** Sub-POIs are not in the stand-in's data: there is nothing to add or leave out. */
        public void requireSubPois(boolean required) {
        }

        public void setPageSize(int pageSize) {
            this.pageSize = Math.max(pageSize, 1);
        }

        /** Pages count from 1; 0 also asks for the first page. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
