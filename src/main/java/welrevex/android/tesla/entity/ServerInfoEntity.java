/*
 * Carries the newest app version that the server reports: version, description, package size,
 * download address and update time, all as strings.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;

/**
 * 最新版本信息
 */
public class ServerInfoEntity extends BaseApiEntity {
    /**
     * The version is text, so this class gives no ordering; comparing it with the installed
     * version needs parsing elsewhere.
     */
    private String version;
    private String descp;
    /**
     * The size is a string, so no byte count can be computed from it here.
     */
    private String fileSize;
    private String fileUrl;
    private String updateTime;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescp() {
        return descp;
    }

    public void setDescp(String descp) {
        this.descp = descp;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
