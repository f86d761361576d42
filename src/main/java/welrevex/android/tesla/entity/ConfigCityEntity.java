/*
 * Describes one city the service is open in, pairing a code that identifies it with its display
 * name, both as plain strings without validation.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

/**
 * 开通城市
 */
public class ConfigCityEntity extends BaseEntity {
    private String callIndex; // 城市编码
    private String descp; // 城市名称

    public String getCallIndex() {
        return callIndex;
    }

    public void setCallIndex(String callIndex) {
        this.callIndex = callIndex;
    }

    public String getDescp() {
        return descp;
    }

    public void setDescp(String descp) {
        this.descp = descp;
    }
}
