package com.zennolix.march.common.base.adapter;

/**
 * 适配器数据模型的基类
 */
public class AdapterPlaceholder {
}
