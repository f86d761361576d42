package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

public class JsonMessageEntity extends BaseEntity {
}
