/*
 * Parses a semicolon-separated payment result into status, memo and result fields. Each value is
 * taken from between "key={" and the closing brace, and toString rebuilds the same format.
 */
package welrevex.android.tesla;

/**
 * 支付宝支付结果，原文形如 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

    private String resultStatus;
    private String memo;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            // Null input leaves all three fields null.
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus is tested before result, because a part starting with "resultStatus"
            // also starts with "result".
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            }
        }
    }

    private static String valueOf(String content, String key) {
        String prefix = key + "={";
        // Taking the last brace keeps any inner braces in the value. For "memo={ok}" the prefix
        // length is 6 and end is 8, which gives "ok". The method returns null when the prefix is
        // missing or no closing brace follows it.
        int end = content.lastIndexOf("}");
        if (!content.startsWith(prefix) || end < prefix.length()) {
            return null;
        }
        return content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
