package com.zenbefen.cn.engine.im;

/**
 * 注册监听
 */

public abstract class XXIMModule extends XXIMListener {

}
