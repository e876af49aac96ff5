/*
 * Result states for engine requests: success, or one of four error causes.
 */
package com.rensalia.aon.utils.common;

public enum CVStatus {
    STATUS_OK,
    STATUS_ERROR_UNKNOWN, // 未定义错误信息
    STATUS_ERROR_DISCONNECTED, // 连接已经断开
    STATUS_ERROR_UNSUPPORTED, // engine不支持当前request中的分析功能
    STATUS_ERROR_ENGINE_CLOSED, // engine在close过程中
}
