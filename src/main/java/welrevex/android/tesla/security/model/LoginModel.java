/*
 * Holds an account and a password fixed at construction; only getters are exposed, though
 * subclasses can reach the protected fields.
 */
package welrevex.android.tesla.security.model;

/**
 * 登录模型：账号（手机号）与密码，以JSON发给登录接口。
 */
public class LoginModel {
    protected String account;
    protected String password;

    public LoginModel(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
