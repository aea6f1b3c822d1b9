/*
 * Holds theme colors as strings and turns them on demand into color ints, StateListDrawables and
 * ColorStateLists for widgets. Nothing is cached: every getter calls Color.parseColor on the
 * current field value. A setter change therefore shows up on the next call, and a null or
 * unparsable string makes that getter throw. The press-based button styles go through
 * getPressStateListDrawable and getPressColorStateList, while the selection-based styles are built
 * inline the same way with state_selected. Color_Bg_Nav, also returned by getColorMain, is the
 * accent shared by the toolbar, gift, recharge and follow styles.
 */
package com.lorvotra.core.config;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.annotation.ColorInt;

import cn.zenbefen.base.config.BaseConfig;
import cn.zenbefen.base.constants.AppConfigConstants;

import com.lorvotra.core.manager.UIManager;

public class ConfigTheme extends BaseConfig {


    /**
     * Each color field holds a string for Color.parseColor, such as "#RRGGBB" or "#AARRGGBB".
     * Setters store it unchecked, so errors only surface when a getter below parses it.
     */
    private String Color_Bg_View;

    private String Color_Bg_Cell;

    private String Color_Btn_Normal;

    private String Color_Btn_Select;

    private String Color_Btn_Border;

    private String Color_Btn_Unable;

    private String Color_Bg_TabBar;

    private String Color_Bg_Nav;

    private String Color_Text_Label;

    private String Color_Text_Textfield;

    private String Color_Button_Title;

    public String getColor_Bg_View() {
        return Color_Bg_View;
    }

    public void setColor_Bg_View(String color_Bg_View) {
        Color_Bg_View = color_Bg_View;
    }

    public String getColor_Bg_Cell() {
        return Color_Bg_Cell;
    }

    public void setColor_Bg_Cell(String color_Bg_Cell) {
        Color_Bg_Cell = color_Bg_Cell;
    }

    public String getColor_Btn_Normal() {
        return Color_Btn_Normal;
    }

    public void setColor_Btn_Normal(String color_Btn_Normal) {
        Color_Btn_Normal = color_Btn_Normal;
    }

    public String getColor_Btn_Select() {
        return Color_Btn_Select;
    }

    public void setColor_Btn_Select(String color_Btn_Select) {
        Color_Btn_Select = color_Btn_Select;
    }

    public String getColor_Btn_Border() {
        return Color_Btn_Border;
    }

    public void setColor_Btn_Border(String color_Btn_Border) {
        Color_Btn_Border = color_Btn_Border;
    }

    public String getColor_Btn_Unable() {
        return Color_Btn_Unable;
    }

    public void setColor_Btn_Unable(String color_Btn_Unable) {
        Color_Btn_Unable = color_Btn_Unable;
    }

    public String getColor_Bg_TabBar() {
        return Color_Bg_TabBar;
    }

    public void setColor_Bg_TabBar(String color_Bg_TabBar) {
        Color_Bg_TabBar = color_Bg_TabBar;
    }

    public String getColor_Bg_Nav() {
        return Color_Bg_Nav;
    }

    public void setColor_Bg_Nav(String color_Bg_Nav) {
        Color_Bg_Nav = color_Bg_Nav;
    }

    public String getColor_Text_Label() {
        return Color_Text_Label;
    }

    public void setColor_Text_Label(String color_Text_Label) {
        Color_Text_Label = color_Text_Label;
    }


    public String getColor_Text_Textfield() {
        return Color_Text_Textfield;
    }

    public void setColor_Text_Textfield(String color_Text_Textfield) {
        Color_Text_Textfield = color_Text_Textfield;
    }

    public String getColor_Button_Title() {
        return Color_Button_Title;
    }

    public void setColor_Button_Title(String color_Button_Title) {
        Color_Button_Title = color_Button_Title;
    }


    /**
     * 工具栏颜色
     *
     * @return
     */
    public int getToolBarColor() {
        // The toolbar color is the navigation background; getColorMain returns the same field.
        return Color.parseColor(Color_Bg_Nav);
    }


    /**
     * 开始直播按钮样式
     *
     * @return
     */
    public StateListDrawable getPublishLiveButtonDrawable() {
        // The pressed and normal ovals get the same color, so the button does not change on press.
        // A main_color of 0 counts as unset and falls back to Color_Bg_Nav.
        ShapeDrawable drawable_press = new ShapeDrawable(new OvalShape());
        if (AppConfigConstants.main_color != 0) {
            drawable_press.getPaint().setColor(AppConfigConstants.main_color);
        } else {
            drawable_press.getPaint().setColor(Color.parseColor(Color_Bg_Nav));
        }
        ShapeDrawable drawable_normal = new ShapeDrawable(new OvalShape());
        if (AppConfigConstants.main_color != 0) {
            drawable_normal.getPaint().setColor(AppConfigConstants.main_color);
        } else {
            drawable_normal.getPaint().setColor(Color.parseColor(Color_Bg_Nav));
        }

        StateListDrawable drawable = new StateListDrawable();
        // A StateListDrawable uses the first entry whose states match. These two entries are
        // mutually exclusive, so either order gives the same result.
        drawable.addState(new int[]{-android.R.attr.state_pressed},
                drawable_normal);
        drawable.addState(new int[]{android.R.attr.state_pressed},
                drawable_press);
        return drawable;
    }

    public int getVerticalComponentIconBGColor() {
        // getVerticalComponentIconBGColor, getMainPageSignBgColor and
        // getPreviewItemCalendarBgColor all parse Color_Bg_View, so changing that one string
        // recolors all three.
        return Color.parseColor(Color_Bg_View);
    }

    public int getVerticalComponentTextColor() {
        return Color.parseColor(Color_Text_Label);
    }


    public int getMainPageSignBgColor() {
        return Color.parseColor(Color_Bg_View);
    }


    public int getPreviewItemCalendarBgColor() {
        return Color.parseColor(Color_Bg_View);
    }

    public StateListDrawable getPreviewItemTVBGDrawable() {
        // Corner radius 5 and stroke 1 are passed through UIManager.dpToPx before use.
        int radiusSize = UIManager.dpToPx(5.0f);
        int strokeWidth = UIManager.dpToPx(1.0f);
        GradientDrawable gd_normal = new GradientDrawable();
        // Unselected state: Color_Btn_Normal fill with a Color_Btn_Border outline.
        gd_normal.setColor(Color.parseColor(Color_Btn_Normal));
        gd_normal.setCornerRadius(radiusSize);
        gd_normal.setStroke(strokeWidth, Color.parseColor(Color_Btn_Border));

        GradientDrawable gd_selected = new GradientDrawable();
        // Selected state: fixed grey from getPreviewSelectBG with no outline and the same corners.
        gd_selected.setColor(Color.parseColor(getPreviewSelectBG()));
        gd_selected.setCornerRadius(radiusSize);

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_selected}, gd_normal);
        drawable.addState(new int[]{android.R.attr.state_selected}, gd_selected);
        return drawable;
    }

    private String getPreviewSelectBG() {
        return "#cfcfcf";
    }

    public ColorStateList getPreviewItemTVBGColor() {
        // White text when selected, Color_Button_Title otherwise.
        int color_selected = Color.WHITE;
        int color_normal = Color.parseColor(Color_Button_Title);

        int[] colors = {color_selected, color_normal};
        // ColorStateList takes the first state set that matches. The empty set matches everything,
        // so it must stay last or the selected color would never apply.
        int[][] states = new int[][]{
                {android.R.attr.state_selected},
                {}
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        return colorStateList;
    }


    /**
     * 根据提供颜色信息 创建Drawable
     *
     * @param shape                 是否是圆形
     * @param colorPressed          点击后颜色
     * @param colorNormal           正常的颜色
     * @param colorStrokeNormal     外框颜色
     * @param colorStrokePressed    外框在按下时颜色
     * @param cornerRadius          圆角
     * @param strokeWidth           外框宽度
     * @return
     */
    public StateListDrawable getPressStateListDrawable(int shape, int colorPressed, int colorNormal, int colorStrokeNormal,
                                                       int colorStrokePressed, int cornerRadius, int strokeWidth) {
        GradientDrawable gd_normal = new GradientDrawable();
        // Both layers share strokeWidth; only their fill and outline colors differ.
        gd_normal.setColor(colorNormal);
        gd_normal.setStroke(strokeWidth, colorStrokeNormal);

        GradientDrawable gd_press = new GradientDrawable();
        gd_press.setColor(colorPressed);
        gd_press.setStroke(strokeWidth, colorStrokePressed);

        // A shape of 1 draws ovals and ignores cornerRadius. Any other value, including the 2 this
        // class passes, draws rectangles with that radius.
        switch (shape) {
            case 1:
                //圆形
                gd_normal.setShape(GradientDrawable.OVAL);
                gd_press.setShape(GradientDrawable.OVAL);
                break;
            default:
                //矩形
                gd_normal.setCornerRadius(cornerRadius);
                gd_press.setCornerRadius(cornerRadius);
                break;
        }
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_pressed},
                gd_normal);
        drawable.addState(new int[]{android.R.attr.state_pressed},
                gd_press);
        return drawable;
    }

    /**
     * ColorList
     *
     * @param colorPress
     * @param colorNormal
     * @return
     */
    public ColorStateList getPressColorStateList(int colorPress, int colorNormal) {
        // Same ordering rule as the selected list: the pressed entry comes before the catch-all
        // empty state set.
        int[] colors = {colorPress, colorNormal};
        int[][] states = new int[][]{
                {android.R.attr.state_pressed},
                {}
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        return colorStateList;

    }

    /**
     * 开始直播页面button样式
     *
     * @return
     */
    public StateListDrawable getStartLiveButtonDrawable() {
        // The outline is Color_Btn_Border in both states, so pressing only changes the fill from
        // Color_Btn_Normal to Color_Btn_Select. Corners are 20 and the stroke is 1, both in dp
        // before conversion.
        int colorPressed = Color.parseColor(getColor_Btn_Select());
        int colorNormal = Color.parseColor(getColor_Btn_Normal());
        int colorStrokePressed = Color.parseColor(getColor_Btn_Border());
        int colorStrokeNormal = Color.parseColor(getColor_Btn_Border());
        int cornerRadius = UIManager.dpToPx(20.0f);
        int strokeWidth = UIManager.dpToPx(1.0f);
        return getPressStateListDrawable(2, colorPressed, colorNormal, colorStrokeNormal, colorStrokePressed,
                cornerRadius, strokeWidth);
    }

    public ColorStateList getStartLiveButtonColorList() {
        // Both states parse the same Color_Button_Title, so the text does not change when pressed.
        int color_press = Color.parseColor(getColor_Button_Title());
        int color_normal = Color.parseColor(getColor_Button_Title());
        return getPressColorStateList(color_press, color_normal);
    }


    /**
     * 获取礼物prepareview的选中样式
     *
     * @return
     */
    public Drawable getGiftSelectDrawable() {
        // Both fills are transparent and so is the unselected outline, so the only visible part is
        // a Color_Bg_Nav border, shown only when selected.
        int colorSelect = Color.TRANSPARENT;
        int colorNormal = Color.TRANSPARENT;
        int colorStrokeSelect = Color.parseColor(getColor_Bg_Nav());
        int colorStrokeNormal = Color.TRANSPARENT;
        int cornerRadius = UIManager.dpToPx(10.0f);
        int strokeWidth = UIManager.dpToPx(1.0f);

        GradientDrawable gd_normal = new GradientDrawable();
        gd_normal.setColor(colorNormal);
        gd_normal.setStroke(strokeWidth, colorStrokeNormal);
        GradientDrawable gd_select = new GradientDrawable();
        gd_select.setColor(colorSelect);
        gd_select.setStroke(strokeWidth, colorStrokeSelect);

        gd_normal.setCornerRadius(cornerRadius);
        gd_select.setCornerRadius(cornerRadius);

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected},
                gd_select);
        drawable.addState(new int[]{-android.R.attr.state_selected},
                gd_normal);
        return drawable;
    }

    public ColorStateList getGiftTextSelectColor() {
        // Main color when selected, white otherwise.
        int color_select = getColorMain();
        int color_normal = Color.WHITE;

        int[] colors = {color_select, color_normal};
        int[][] states = new int[][]{
                {android.R.attr.state_selected},
                {}
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        return colorStateList;

    }

    /**
     * 获取充值页面选中样式的样式
     *
     * @return
     */
    public Drawable getRechargeSelectDrawable() {
        // Both states use the main color with 5 dp corners and no outline, so pressing shows no
        // visual change.
        int colorPress = getColorMain();
        int colorNormal = getColorMain();
        int cornerRadius = UIManager.dpToPx(5.0f);

        GradientDrawable gd_normal = new GradientDrawable();
        gd_normal.setColor(colorNormal);

        GradientDrawable gd_press = new GradientDrawable();
        gd_press.setColor(colorPress);

        gd_normal.setCornerRadius(cornerRadius);
        gd_press.setCornerRadius(cornerRadius);

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},
                gd_press);
        drawable.addState(new int[]{-android.R.attr.state_pressed},
                gd_normal);

        return drawable;
    }

    public ColorStateList getRechargeTextSelectColor() {
        // Same mapping as getGiftTextSelectColor.
        int color_select = getColorMain();
        int color_normal = Color.WHITE;

        int[] colors = {color_select, color_normal};
        int[][] states = new int[][]{
                {android.R.attr.state_selected},
                {}
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        return colorStateList;

    }


    /**
     * 关注
     *
     * @return
     */
    public StateListDrawable getFollowAnchorButtonDrawable() {
        // Filled with the main color at rest and transparent while pressed; the Color_Btn_Border
        // outline stays the same in both.
        int colorPressed = Color.TRANSPARENT;
        int colorNormal = getColorMain();
        int colorStrokePressed = Color.parseColor(getColor_Btn_Border());
        int colorStrokeNormal = Color.parseColor(getColor_Btn_Border());
        int cornerRadius = UIManager.dpToPx(20.0f);
        int strokeWidth = UIManager.dpToPx(1.0f);
        return getPressStateListDrawable(2, colorPressed, colorNormal, colorStrokeNormal, colorStrokePressed,
                cornerRadius, strokeWidth);
    }

    public ColorStateList getFollowAnchorButtonColorList() {
        // Text turns the main color on press and is white at rest, the reverse of the fill above.
        int color_press = getColorMain();
        int color_normal = Color.WHITE;
        return getPressColorStateList(color_press, color_normal);
    }


    /**
     * 回到首页
     *
     * @return
     */
    public StateListDrawable getReturnMainButtonDrawable() {
        // Transparent at rest and Color_Btn_Select while pressed, inside a constant
        // Color_Btn_Border outline.
        int colorPressed = Color.parseColor(getColor_Btn_Select());
        int colorNormal = Color.TRANSPARENT;
        int colorStrokePressed = Color.parseColor(getColor_Btn_Border());
        int colorStrokeNormal = Color.parseColor(getColor_Btn_Border());
        int cornerRadius = UIManager.dpToPx(20.0f);
        int strokeWidth = UIManager.dpToPx(1.0f);
        return getPressStateListDrawable(2, colorPressed, colorNormal, colorStrokeNormal, colorStrokePressed,
                cornerRadius, strokeWidth);
    }

    public ColorStateList getReturnMainButtonColorList() {
        // White while pressed, Color_Button_Title otherwise.
        int color_press = Color.WHITE;
        int color_normal = Color.parseColor(getColor_Button_Title());
        return getPressColorStateList(color_press, color_normal);
    }

    @ColorInt
    public int getColorMain() {
        // Returns a packed ARGB int parsed from Color_Bg_Nav on each call, so it reflects
        // setColor_Bg_Nav at once.
        return Color.parseColor(Color_Bg_Nav);
    }


}
