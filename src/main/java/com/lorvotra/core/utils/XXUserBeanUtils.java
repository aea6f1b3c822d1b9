/*
 * Copies avatar, nickname, username and mobile from a UserBean into a new XXUserBean.
 */
package com.lorvotra.core.utils;

import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.sdk.bean.XXUserBean;

public class XXUserBeanUtils {
    public static XXUserBean parseUserBean(UserBean userBean){
        XXUserBean mXXUserBean = new XXUserBean();
        // A null input still yields a new, empty XXUserBean, never null.
        if(userBean!=null){
            mXXUserBean.setAvatar(userBean.getAvatar());
            mXXUserBean.setNick_name(userBean.getNick_name());
            mXXUserBean.setUsername(userBean.getUsername());
            mXXUserBean.setMobile(userBean.getMobile());

        }
        return  mXXUserBean;
    }
}
