/*
 * Carries a registration request: account and password go to the LoginModel constructor, while
 * name, recommandedMobile and verifyCode sit in protected fields exposed through getters without
 * setters.
 */
package welrevex.android.tesla.security.model;

/**
 * 用户注册使用的登录模型
 */
public class UserRegisterModel extends LoginModel {
    protected String name;
    protected String recommandedMobile;
    protected String verifyCode;

    public UserRegisterModel(String account, String password, String name, String recommandedMobile, String verifyCode) {
        super(account, password);
        this.name = name;
        this.recommandedMobile = recommandedMobile;
        this.verifyCode = verifyCode;
    }

    public String getName() {
        return name;
    }

    public String getRecommandedMobile() {
        return recommandedMobile;
    }

    public String getVerifyCode() {
        return verifyCode;
    }
}
