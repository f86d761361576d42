package welrevex.android.tesla.entity;

/**
 * 婚庆门店：与短租门店的字段相同
 */
public class WeddingStoreEntity extends ShortRentStoreEntity {
}
