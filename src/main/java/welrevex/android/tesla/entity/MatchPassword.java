/*
 * Checks a password against length and character rules and returns a new result object holding a
 * pass flag and a message; the receiver's own fields are never changed by the check.
 */
package welrevex.android.tesla.entity;

/**
 * 密码规则校验: 6-16位, 须同时包含字母和数字
 */
public class MatchPassword {
    private Boolean isok;
    private String message;

    /**
     * Rules are tried in order and the first failure wins: "abc" fails length, "abc_12345" fails
     * the character set, "abcdefgh" lacks a digit, and "abc12345" passes with an empty message.
     */
    public MatchPassword machpassword(String password) {
        MatchPassword result = new MatchPassword();
        result.isok = Boolean.FALSE;
        if (password == null || password.length() < 6 || password.length() > 16) {
            result.message = "密码长度应为6-16位";
        } else if (!password.matches("[A-Za-z0-9]+")) {
            result.message = "密码只能由字母和数字组成";
        } else if (!password.matches(".*[A-Za-z].*") || !password.matches(".*[0-9].*")) {
            result.message = "密码须同时包含字母和数字";
        } else {
            result.isok = Boolean.TRUE;
            result.message = "";
        }
        return result;
    }

    public Boolean getIsok() {
        return isok;
    }

    public String getMessage() {
        return message;
    }
}
