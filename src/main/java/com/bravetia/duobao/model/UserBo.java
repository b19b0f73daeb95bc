/*
 * Holds the profile of a signed-in user: display id, nickname, avatar url, id and time, how they
 * logged in, phone number and balance. The balance is kept as a String and the login mode as a
 * nullable Integer, so an unset mode reads null rather than 0.
 */
package com.bravetia.duobao.model;

public class UserBo {
    private String display_id;
    private String nickName;
    private String pic_url;
    private  Integer pic_id;
    private String pic_time;
    /**
     * QQBaseUiListener stores 3 in App.loginType after a QQ sign-in, the same code listed here for
     * QQ users.
     */
    private Integer login_mode; //1注册用户（手机号登录用户、任何手机的登录用户都这样）	2微信登录用户	3QQ登录用户	4微博登录用户
    private String celphone;    //手机号码
    /**
     * Kept as text, so any arithmetic on the balance needs parsing first.
     */
    private String user_wealth; //用户余额
    
    public String getDisplay_id() {
		return display_id;
	}

	public void setDisplay_id(String display_id) {
		this.display_id = display_id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public Integer getPic_id() {
        return pic_id;
    }

    public void setPic_id(Integer pic_id) {
        this.pic_id = pic_id;
    }

    public String getPic_time() {
        return pic_time;
    }

    public void setPic_time(String pic_time) {
        this.pic_time = pic_time;
    }

    public String getUser_wealth() {
        return user_wealth;
    }

    public void setUser_wealth(String user_wealth) {
        this.user_wealth = user_wealth;
    }

    public Integer getLogin_mode() {
		return login_mode;
	}

	public void setLogin_mode(Integer login_mode) {
		this.login_mode = login_mode;
	}

	public String getCelphone() {
		return celphone;
	}

	public void setCelphone(String celphone) {
		this.celphone = celphone;
	}
}
