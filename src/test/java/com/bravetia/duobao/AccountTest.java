package com.bravetia.duobao;

import static org.junit.Assert.assertEquals;

import com.bravetia.duobao.common.App;

import org.junit.Test;

/** The account side: sign-in, registration, profile, logout. */
public class AccountTest extends ShopTestBase {

    @Test
    public void seededUserLogsIn() {
        loginAs("13800000001");
        assertEquals("幸运星", App.user.getNickName());
        assertEquals("500", App.user.getUser_wealth());
    }
}
