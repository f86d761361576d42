package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

/**
 * 配置中的分时租赁设置; 应用未读取其字段
 */
public class TimeShareRent extends BaseEntity {
}
