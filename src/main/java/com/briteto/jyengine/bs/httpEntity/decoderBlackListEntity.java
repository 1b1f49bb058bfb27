package com.briteto.jyengine.bs.httpEntity;

/**
 * 解码黑名单条目，JyConfig.decoder_black_list 持有；目前没有字段被读取
 */
public class decoderBlackListEntity {
}
