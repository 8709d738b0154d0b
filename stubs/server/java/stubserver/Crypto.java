// Stand-in for the app's remote API (not the real server): the RSA checks of the OTP log-in.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * The app signs with its private key (its public half is stubs/server/app_public.pem) and encrypts
 * with the server's public key, which this class generates once per server start.
 */
public final class Crypto {
    private final PublicKey appKey;
    private final KeyPair serverKeys;
    private final String serverPublicPem;

    public Crypto(Path appPublicPem) throws Exception {
        appKey = readPublicKey(Files.readString(appPublicPem, StandardCharsets.UTF_8));
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        serverKeys = gen.generateKeyPair();
        serverPublicPem = "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder(64, new byte[]{'\n'}).encodeToString(serverKeys.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----\n";
    }

    /** Reads the X.509 key between the BEGIN and END lines of a PEM (text before BEGIN is ignored). */
    static PublicKey readPublicKey(String pem) throws GeneralSecurityException {
        int begin = pem.indexOf("-----BEGIN");
        if (begin >= 0) {
            int bodyStart = pem.indexOf("-----", begin + 10) + 5;
            int end = pem.indexOf("-----END", bodyStart);
            pem = pem.substring(bodyStart, end < 0 ? pem.length() : end);
        }
        byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("\\s", ""));
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    /** The server's public key as PEM, as sent to the app in StartOTPSession. */
    public String serverPublicPem() {
        return serverPublicPem;
    }

    /** Whether signature (Base64) is the app key's SHA256withRSA signature of text. */
    public boolean verifyApp(String text, String signature) {
        if (text == null || signature == null) return false;
        try {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initVerify(appKey);
            s.update(text.getBytes(StandardCharsets.UTF_8));
            return s.verify(Base64.getMimeDecoder().decode(signature.trim()));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    /** Decrypts Base64 RSA/ECB/PKCS1Padding ciphertext with the server key; null if it fails. */
    public String decrypt(String base64) {
        if (base64 == null) return null;
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, serverKeys.getPrivate());
            return new String(c.doFinal(Base64.getMimeDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
