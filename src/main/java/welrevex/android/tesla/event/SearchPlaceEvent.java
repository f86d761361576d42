/*
 * Immutable event pairing a chosen place with a type. The constructor does not check that type is
 * 0 or 1, and entity may be null.
 */
package welrevex.android.tesla.event;

import welrevex.android.tesla.entity.SearchPlaceEntity;

/**
 * 送你: 选定起点(type 0)或终点(type 1)
 */
public class SearchPlaceEvent {
    private final int type;
    private final SearchPlaceEntity entity;

    public SearchPlaceEvent(int type, SearchPlaceEntity entity) {
        this.type = type;
        this.entity = entity;
    }

    public int getType() {
        return type;
    }

    public SearchPlaceEntity getEntity() {
        return entity;
    }
}
