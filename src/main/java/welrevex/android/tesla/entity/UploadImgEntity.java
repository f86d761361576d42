/*
 * Carries the address of an uploaded image in an API reply; it is null until set.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;

/**
 * 七牛上传后的图片地址
 */
public class UploadImgEntity extends BaseApiEntity {
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
