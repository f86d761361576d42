/*
 * Models the reply to a single image upload: the API base fields plus a nested data object that
 * holds the image url.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;
import com.tordavia.android2.base.entity.BaseEntity;

/**
 * 单张图片上传的应答: {"code":0,"msg":"","data":{"url":"..."}}
 */
public class UploadSingleImgEntity extends BaseApiEntity {
    /**
     * Null when no data is set, so check it before calling getUrl.
     */
    private ImgData data;

    public ImgData getData() {
        return data;
    }

    public void setData(ImgData data) {
        this.data = data;
    }

    public static class ImgData extends BaseEntity {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
