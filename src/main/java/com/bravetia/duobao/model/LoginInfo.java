/*
 * Holds the fields of a login result: a key result code, the user's display id, the login token
 * and its expiry time as text.
 */
package com.bravetia.duobao.model;

public class LoginInfo {
    /**
     * An Integer rather than an int, so an unset key stays null instead of reading 0.
     */
    private Integer key;
    private String display_id;
    private String login_token;
    private String expired_time;

    public Integer getKey() {
        return key;
    }

    public void setKey(Integer key) {
        this.key = key;
    }

    public String getDisplay_id() {
        return display_id;
    }

    public void setDisplay_id(String display_id) {
        this.display_id = display_id;
    }

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public String getExpired_time() {
        return expired_time;
    }

    public void setExpired_time(String expired_time) {
        this.expired_time = expired_time;
    }
}
