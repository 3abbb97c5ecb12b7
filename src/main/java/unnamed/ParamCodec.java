/*
 * Converts protocol values to and from Base64 of their UTF-8 bytes.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The server protocol's encoding of request values and of some replies: Base64 of the UTF-8 text.
 */
public class ParamCodec {
    public static String encode(String value) {
        if (value == null) {
            // Null becomes the empty string, so callers get text back, never null.
            return "";
        }
        // For example, "ab" (bytes 0x61 0x62) encodes to "YWI=".
        return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Characters outside the Base64 alphabet are skipped, as Android's decoder does; text that
     * still does not decode (a plain JSON reply) comes back as it is.
     */
    public static String decode(String value) {
        try {
            // Only IllegalArgumentException is caught, so a null value still throws.
            return new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }
}
