/*
 * Maps quku request outcomes and numeric failure codes to request states, keeping connection
 * failures apart from other failures.
 */
package cn.zenrevik.mvp.presenter

import cn.zenrevik.mod.quku.QukuRequestState

enum class RequestState {
    NONE,
    LOADING,
    SUCCESS,
    FAILED,
    CONNECT_FAILED;

    companion object {
        fun fromQukuRequestState(qukuRequestState: QukuRequestState): RequestState {
            return when (qukuRequestState) {
                // Every other quku state maps to FAILED.
                QukuRequestState.NET_UNAVAILABLE,QukuRequestState.HTTP_ERROR -> CONNECT_FAILED
                else -> FAILED
            }
        }

        // 这些错误码视为连接失败
        fun fromErrorCode(failType: Int) = when (failType) {
            // For example, 2001 gives CONNECT_FAILED and 2002 gives FAILED.
            1000 -> CONNECT_FAILED
            2000 -> CONNECT_FAILED
            2001 -> CONNECT_FAILED
            else -> FAILED
        }
    }
}
