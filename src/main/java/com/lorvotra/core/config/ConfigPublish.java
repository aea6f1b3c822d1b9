/*
 * Read-only bean for one publish button: a title, a target string and an Icon holding a normal and
 * a selected image name. It has no setters, so any field left unfilled reads as null.
 */
package com.lorvotra.core.config;

/**
 * publish.json 中的一个发布按钮：target 交给 XingXiuController.gotoPublish，
 * icon 的 normal/select 为 mipmap 资源名。
 */
public class ConfigPublish {

    private String title;
    private String target;
    private Icon icon;

    public String getTitle() {
        return title;
    }

    public String getTarget() {
        return target;
    }

    public Icon getIcon() {
        return icon;
    }

    public static class Icon {
        private String normal;
        private String select;

        public String getNormal() {
            return normal;
        }

        public String getSelect() {
            return select;
        }
    }
}
