/*
 * Creates random tokens and checks them against Base64 signatures using an embedded elliptic-curve
 * public key.
 */
package com.obriro.javascript.pro;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Random;

public final class JsProUtil {
  /**
   * Returns 10 characters drawn by SecureRandom from the 62 ASCII letters and digits.
   */
  public static String generateToken() {
    Random random = new SecureRandom();
    String characters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    StringBuilder token = new StringBuilder(10);
    for (int i = 0; i < 10; i++) {
      int index = random.nextInt(characters.length());
      token.append(characters.charAt(index));
    }
    return token.toString();
  }

  /**
   * Returns the token itself when the signature verifies under the embedded key with SHA-256 and
   * ECDSA, and null when it does not or when any step throws, such as on malformed Base64 or a
   * null argument.
   */
  public static Object verifyToken(String signedToken, String token) {
    try {
      String publicKeyString = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEcXShGysGGCbeOJar86CglXWxhqSv2Pa+X89LEaTMZOcyio06pXl2JGywThfPzZpf2btwNgrcfLpriWldPI26Fg==";
      KeyFactory keyFactory;

      keyFactory = KeyFactory.getInstance("EC");
      X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(Base64.getDecoder().decode(publicKeyString));
      PublicKey publicKey = keyFactory.generatePublic(x509EncodedKeySpec);
      Signature sig = Signature.getInstance("SHA256withECDSA");
      sig.initVerify(publicKey);
      sig.update(token.getBytes());

      return sig.verify(Base64.getDecoder().decode(signedToken.getBytes())) ? token : null;
    } catch (Exception ignore) {

    }
    return null;
  }
}
