package cn.zenbefen.xingxiu.main.constant;

/**
 * 界面设计稿尺寸常量
 */
public class UIConStant {
    /** 输入框高度 */
    public final static int INPIT_HEIGHT_LRB = 82;
    /** 输入框宽度 */
    public final static int INPUT_WIDTH_LRB = 575;
}
