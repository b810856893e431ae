package com.zennolix.march.utils.statics;

/*
 * 代表一个事件Event
 */
public abstract class StatEvent {

    /**
     * 获取请求url
     */
    public abstract String getUrl();

    /**
     * 判断是否处理完成
     *
     * @return true表示处理完成，false表示处理未完成
     */
    public abstract boolean isDone();
}
