/*
 * Result holder that pairs a list of XXContentBean items with an XXErrorCode. Both are set and
 * read through plain accessors with no checks, so either may be null.
 */
package com.lorvotra.core.sdk.bean;

import com.lorvotra.core.sdk.exception.XXErrorCode;

import java.util.List;

public class XXContentResultBean extends XXBaseBean {

    private List<XXContentBean> mXXContentBeanList;

    private XXErrorCode mXXErrorCode;

    public List<XXContentBean> getXXContentBeanList() {
        return mXXContentBeanList;
    }

    public void setXXContentBeanList(List<XXContentBean> mXXContentBeanList) {
        this.mXXContentBeanList = mXXContentBeanList;
    }

    public XXErrorCode getXXErrorCode() {
        return mXXErrorCode;
    }

    public void setXXErrorCode(XXErrorCode mXXErrorCode) {
        this.mXXErrorCode = mXXErrorCode;
    }
}
