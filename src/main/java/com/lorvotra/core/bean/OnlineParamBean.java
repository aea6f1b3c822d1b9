/*
 * Server-sent settings: last_modify as text and a nested module object. The module holds the
 * share_url and the pay and gift switches, all of them read-only.
 */
package com.lorvotra.core.bean;

import com.lorvotra.core.sdk.bean.XXBaseBean;

/**
 * Online parameters: the module switches the server hands out.
 */
public class OnlineParamBean extends XXBaseBean {
    private String last_modify;
    private ModuleBean module;

    public String getLast_modify() {
        return last_modify;
    }

    public ModuleBean getModule() {
        return module;
    }

    /**
     * Static, so it is created on its own without an outer OnlineParamBean. A missing module key
     * leaves getModule() null, and missing flags read false.
     */
    public static class ModuleBean {
        private String share_url;
        private boolean pay;
        private boolean gift;

        public String getShare_url() {
            return share_url;
        }

        public boolean isPay() {
            return pay;
        }

        public boolean isGift() {
            return gift;
        }
    }
}
