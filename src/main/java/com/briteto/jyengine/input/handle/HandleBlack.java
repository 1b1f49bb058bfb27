package com.briteto.jyengine.input.handle;

/**
 * 手柄黑名单条目，JyConfig.handle_black_list 持有；目前没有字段被读取
 */
public class HandleBlack {
}
