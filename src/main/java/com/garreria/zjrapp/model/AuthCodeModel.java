/*
 * Response model that adds an auth code string and a numeric expire value to BaseActModel. expire
 * is 0 unless it is set.
 */
package com.garreria.zjrapp.model;

public class AuthCodeModel extends BaseActModel{
    private String AuthCode;
    private long expire;

    public String getAuthCode() {
        return AuthCode;
    }

    public void setAuthCode(String authCode) {
        AuthCode = authCode;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }
}
