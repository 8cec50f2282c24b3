package com.obriro.javascript.pro;

import org.junit.jupiter.api.Test;

import java.util.Base64;

import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * The licence check that parsing rests on: only a signature made with the embedded key's private
 * half lets a token through.
 */
class JsProUtilTest {
    @Test
    void refusesSignaturesThatDoNotVerify() {
        // One token serves all three calls, so each refusal comes from the signature argument
        // alone.
        String token = JsProUtil.generateToken();
        // A well-formed ECDSA signature shape with the wrong bytes, a missing one, and bad Base64.
        assertNull(JsProUtil.verifyToken(Base64.getEncoder().encodeToString(new byte[70]), token));
        // A missing signature must give null, not an exception.
        assertNull(JsProUtil.verifyToken(null, token));
        assertNull(JsProUtil.verifyToken("not base64 %%%", token));
    }
}
