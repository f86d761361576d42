package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

/**
 * 配置中的启动页; 应用未读取其字段
 */
public class SplashEntity extends BaseEntity {
}
