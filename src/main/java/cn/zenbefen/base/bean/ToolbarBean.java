package cn.zenbefen.base.bean;

/**
 * Toolbar style taken from the theme config; 0 means no colour was set.
 */
public class ToolbarBean {

    private int mainColor;

    public int getMainColor() {
        return mainColor;
    }

    public void setMainColor(int mainColor) {
        this.mainColor = mainColor;
    }
}
