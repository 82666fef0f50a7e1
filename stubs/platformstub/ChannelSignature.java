/* Part of the stand-ins in stubs/, not a vendor's code: the one signing rule that the billing
 * stand-in signs purchases with and the platform server stand-in checks them by. */
package platformstub;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ChannelSignature {
    private static final byte[] KEY = "channel-stand-in-signing-key".getBytes(StandardCharsets.UTF_8);

    /**
     * Base64 of the HMAC-SHA256 of data.
     */
    public static String sign(String data) {
        // One shared HMAC key both signs and checks here, while HMS signs purchase data with RSA
        // and it is checked with a public key.
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean verify(String data, String signature) {
        return data != null && signature != null && MessageDigest.isEqual(
                sign(data).getBytes(StandardCharsets.UTF_8), signature.getBytes(StandardCharsets.UTF_8));
    }
}
