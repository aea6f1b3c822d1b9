/*
 * Login outcome holder carrying a TYPE_M2O_LOGIN value and an XXErrorCode through plain accessors.
 * Both fields are listed by the inherited reflective toString.
 */
package com.lorvotra.core.sdk.bean;

import com.lorvotra.core.sdk.exception.XXErrorCode;
import com.lorvotra.core.sdk.type.TYPE_M2O_LOGIN;

public class XXLoginResultBean extends XXBaseBean{

    private TYPE_M2O_LOGIN type;
    private XXErrorCode errorCode;

    public TYPE_M2O_LOGIN getType() {
        return type;
    }

    public void setType(TYPE_M2O_LOGIN type) {
        this.type = type;
    }

    public XXErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(XXErrorCode errorCode) {
        this.errorCode = errorCode;
    }
}
