/*
 * Checks strings against format patterns. isIdcard also verifies the check character of 18-digit
 * numbers, and every method returns false for null.
 */
package welrevex.android.tesla;

import java.util.regex.Pattern;

/**
 * 输入校验：手机号、身份证号、车牌号。
 */
public final class ValidateHelper {

    /**
     * Eleven digits: a 1, then a digit from 3 to 9, then nine more digits.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern IDCARD_18 = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final Pattern IDCARD_15 = Pattern.compile("^\\d{15}$");
    private static final Pattern CAR_NUMBER = Pattern.compile(
            "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-HJ-NP-Z0-9]{4,5}[A-HJ-NP-Z0-9挂学警港澳]$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private ValidateHelper() {
    }

    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /** 15位或18位身份证号，18位的校验最后一位 */
    public static boolean isIdcard(String idcard) {
        if (idcard == null) {
            return false;
        }
        if (IDCARD_15.matcher(idcard).matches()) {
            // Fifteen-digit numbers pass on format alone, with no check digit.
            return true;
        }
        if (!IDCARD_18.matcher(idcard).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // Each of the first 17 digits is multiplied by its weight, and sum % 11 picks the expected
        // last character. A sum of 123 gives 123 % 11 = 2, so the last character must be X; a
        // lowercase x passes because it is upper-cased.
        return Character.toUpperCase(idcard.charAt(17)) == ID_CHECK[sum % 11];
    }

    public static boolean isCarNumber(String carNumber) {
        // Upper-casing first lets lowercase letters match.
        return carNumber != null && CAR_NUMBER.matcher(carNumber.toUpperCase()).matches();
    }
}
