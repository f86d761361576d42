// Stands in for Qiniu cloud storage (an outside service that can't be had here): its form upload, which the app
// reaches on the server's host, and the stored files; part of the AppServer stand-in.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubs.server.AppServer.ApiError;
import stubs.server.AppServer.Session;

/**
 * api/qiniu_token gives a logged-in user an upload token "AccessKey:sign:policy" for the bucket, signed with the
 * account's secret key (settings qiniu.accessKey / qiniu.secretKey, test defaults), valid for an hour: the app holds
 * no key. An upload (multipart "token", "file", optional "key") needs such a token, not past its deadline.
 * The file goes into "uploads" (id, bucket, key, fileName, size, data = Base64), its key being the Qiniu etag
 * unless given; the answer is {"key","hash"}. A stored file is served at download/qiniu_file?key=.
 */
final class QiniuApi implements AppServer.Api {

    static final String UPLOAD = "qiniu_upload";
    private static final String BUCKET = "tesla-test";
    private static final int BLOCK = 4 * 1024 * 1024;

    @Override
    public String[] names() {
        return new String[]{UPLOAD, "qiniu_file", "qiniu_token"};
    }

    @Override
    public Object handle(String name, Map<String, String> p, Session s) throws ApiError {
        if ("qiniu_file".equals(name)) {
            JSONObject file = AppServer.findBy("uploads", "key", p.get("key"));
            return file == null ? null : Base64.getDecoder().decode(file.getString("data"));
        }
        if ("qiniu_token".equals(name)) {
            s.requireUser();
            JSONObject policy = new JSONObject(true);
            policy.put("scope", BUCKET);
            policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
            String encoded = urlBase64(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
            return System.getProperty("qiniu.accessKey", "test-access-key") + ":" + urlBase64(hmac(encoded)) + ":" + encoded;
        }
        JSONObject policy = policy(p.get("token"));
        if (policy.getLongValue("deadline") < System.currentTimeMillis() / 1000) {
            throw new ApiError(401, "expired token");
        }
        if (p.get("file") == null) {
            throw new ApiError(400, "file is empty");
        }
        byte[] bytes = Base64.getDecoder().decode(p.get("file"));
        String hash = etag(bytes);
        String key = p.get("key") != null ? p.get("key") : hash;
        JSONObject file = AppServer.findBy("uploads", "key", key);
        // An existing key is overwritten here, unlike Qiniu, which under a bucket-only scope
        // refuses different content at a taken key.
        if (file == null) {
            file = new JSONObject();
            file.put("id", AppServer.nextId("uploads"));
            AppServer.table("uploads").add(file);
        }
        // The scope may be "bucket:key", but this stub keeps only the bucket and ignores the key,
        // unlike Qiniu, which then accepts only that key.
        file.put("bucket", policy.getString("scope").split(":")[0]);
        file.put("key", key);
        file.put("fileName", p.get("file.filename"));
        file.put("size", bytes.length);
        file.put("data", p.get("file"));
        JSONObject answer = new JSONObject(true);
        answer.put("key", key);
        answer.put("hash", hash);
        return answer;
    }

    /** The put policy of a token whose signature is the account's. */
    private static JSONObject policy(String token) throws ApiError {
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3 || !parts[0].equals(System.getProperty("qiniu.accessKey", "test-access-key"))
                || !parts[1].equals(urlBase64(hmac(parts[2])))) {
            throw new ApiError(401, "bad token");
        }
        JSONObject policy = JSON.parseObject(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8));
        if (policy == null || policy.getString("scope") == null) {
            throw new ApiError(401, "bad token");
        }
        return policy;
    }

    private static byte[] hmac(String data) throws ApiError {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(System.getProperty("qiniu.secretKey", "test-secret-key")
                    .getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new ApiError(401, "bad token");
        }
    }

    /** Qiniu's etag: 0x16 + SHA-1 of a file up to 4 MB, else 0x96 + SHA-1 of its 4 MB blocks' SHA-1s. */
    private static String etag(byte[] data) throws ApiError {
        try {
            MessageDigest all = MessageDigest.getInstance("SHA-1");
            int blocks = Math.max(1, (data.length + BLOCK - 1) / BLOCK);
            byte[] last = null;
            for (int i = 0; i < blocks; i++) {
                MessageDigest block = MessageDigest.getInstance("SHA-1");
                block.update(data, i * BLOCK, Math.min(BLOCK, data.length - i * BLOCK));
                last = block.digest();
                all.update(last);
            }
            byte[] sha = blocks == 1 ? last : all.digest();
            byte[] tag = new byte[21];
            tag[0] = (byte) (blocks == 1 ? 0x16 : 0x96);
            System.arraycopy(sha, 0, tag, 1, 20);
            return urlBase64(tag);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new ApiError(500, e.getMessage());
        }
    }

    private static String urlBase64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }
}
