package com.lorvotra.core.listener;

/**
 * Success and failure both arrive here, so info alone must carry the outcome.
 */
public interface OnObjectInfoDialogListener {
    /**
     * 数据状态回调
     * @param info   回调是由于操作成功或者失败引起的 当时返回的文本内容
     */
    public void onResponse(String info);
}
