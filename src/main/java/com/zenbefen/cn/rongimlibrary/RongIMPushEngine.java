/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.zenbefen.cn.rongimlibrary;

public class RongIMPushEngine {
}
