/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as 32 lowercase hex characters,
 * two for each digest byte.
 */
package app.dialog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
    public static final Md5Util instance = new Md5Util();

    private Md5Util() {
    }

    public final String md5Hex(String text) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] textBytes = text.getBytes(StandardCharsets.UTF_8);
        byte[] arr = digest.digest(textBytes);
        StringBuffer sb = new StringBuffer();
        int index = 0;

        for (int length = arr.length; index < length; ++index) {
            byte b = arr[index];
            // Masking turns the signed byte into 0..255, so -1 becomes "ff" rather than
            // "ffffffff". A value of 10 gives "a", which the check below pads to "0a".
            String str = Integer.toHexString(b & 255);
            if (str.length() < 2) {
                str = "0" + str;
            }

            sb.append(str);
        }

        return sb.toString();
    }
}
