/*
 * Makes the base library's UIManager available under this package unchanged.
 */
package com.lorvotra.core.manager;

public class UIManager extends cn.zenbefen.base.manager.UIManager {
}
