/*
 * One recognized card from the OCR reply, holding a list of ItemsEntity fields that is null until
 * set.
 */
package welrevex.android.tesla.ocr.entity;

import java.util.List;

/**
 * 识别出的一张证件
 */
public class CardsinfoEntity {
    private List<ItemsEntity> items;

    public List<ItemsEntity> getItems() {
        return items;
    }

    public void setItems(List<ItemsEntity> items) {
        this.items = items;
    }
}
