package welrevex.android.tesla.security.model;

/**
 * 用户注册使用的登录模型
 */
public class UserRegisterModel extends LoginModel {
    protected String name;
    protected String recommandedMobile;

    public UserRegisterModel(String account, String password, String name, String recommandedMobile) {
        super(account, password);
        this.name = name;
        this.recommandedMobile = recommandedMobile;
    }

    public String getName() {
        return name;
    }

    public String getRecommandedMobile() {
        return recommandedMobile;
    }
}
