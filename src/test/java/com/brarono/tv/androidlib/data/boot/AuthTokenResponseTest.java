package com.brarono.tv.androidlib.data.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.squareup.moshi.Moshi;
import org.junit.Test;

public class AuthTokenResponseTest {

    @Test
    public void generatedAdapterReadsTheTokenAnswer() throws Exception {
        AuthTokenResponse token = new Moshi.Builder().build().adapter(AuthTokenResponse.class).fromJson(
                "{\"access_token\":\"at-1\",\"expires_in\":3600,\"refresh_token\":\"rt-1\",\"token_type\":\"Bearer\",\"scope\":\"x\"}");
        assertEquals("at-1", token.getAccessToken());
        assertEquals(Long.valueOf(3600), token.getExpiresIn());
        assertEquals("rt-1", token.getRefreshToken());
        assertNull(token.getRefreshTokenExpiresIn());
    }
}
