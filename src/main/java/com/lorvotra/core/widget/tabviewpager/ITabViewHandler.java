/*
 * Declares one method that returns the tabs as an array of strings.
 */
package com.lorvotra.core.widget.tabviewpager;

public interface ITabViewHandler {
    public String[] getTabs();
}
