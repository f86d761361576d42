/*
 * Wraps one verification code string from an API reply, with a getter and a setter.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;

public class VerifyCodeEntity extends BaseApiEntity {

    /**
     * The field name verifycode differs in case from the accessor name VerifyCode; mapping by
     * field name uses the lower-case one.
     */
    private String verifycode;


    public String getVerifyCode() {
        return verifycode;
    }

    public void setVerifyCode(String verifycode) {
        this.verifycode = verifycode;
    }
}
