/*
 * Data holder for a city area setting: an integer id plus the area's display name in descp, with
 * plain accessors.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

/**
 * 城市区域配置
 */
public class AreaConfig extends BaseEntity {
    private int id;
    private String descp; // 区域名称

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescp() {
        return descp;
    }

    public void setDescp(String descp) {
        this.descp = descp;
    }
}
