package welrevex.android.tesla.entity;

/**
 * 婚庆车型：与短租车型的字段相同
 */
public class WeddingCarTypeEntity extends ShortRentCarTypeEntity {
}
