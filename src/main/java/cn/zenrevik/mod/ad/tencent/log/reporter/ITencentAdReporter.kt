/*
 * Declares how ad tracking is reported: failed requests, playback progress, display errors, and
 * events for image and audio ads. Each nested enum gives every constant a fixed string, and that
 * string is sent as the report's action. Callers pass a constant rather than a raw string. An
 * implementation turns each call into a request to the given or entity-supplied url.
 */
package cn.zenrevik.mod.ad.tencent.log.reporter

import cn.zenrevik.base.bean.ApiResult
import tencententity.AdEntity
import r5.AdResponse

interface ITencentAdReporter {
    /**
     * 上报获取广告数据失败
     *
     * @param result 请求结果
     */
    fun reportRequestError(result: ApiResult<AdResponse<AdEntity>>)

    /**
     * 上报展示期间的进度信息
     *
     * @param position 当前播放位置
     * @param duration 总时长
     * @param entity 广告数据
     */
    fun reportProgress(position: Int, duration: Int, entity: AdEntity)

    /**
     * Reports a display or loading failure. The url may be null, and the error's getReportName()
     * value is the tag that gets sent.
     */
    fun reportError(url: String?, error: ShowError)

    /**
     * Reports an audio ad lifecycle step. The event's getEventName() value is the action sent.
     */
    fun reportAudioAdEvent(event: AudioAdEvent, entity: AdEntity)

    /**
     * Reports an image ad interaction. The event's getEventName() value is the action sent.
     */
    fun reportImageAdEvent(event: ImageAdEvent, entity: AdEntity)

    /**
     * Each constant overrides getEventName, so the sent string does not depend on the constant's
     * name. For example, View sends view.
     */
    enum class ImageAdEvent {
        View {
            override fun getEventName(): String {
                return "view"
            }
        },
        Click {
            override fun getEventName(): String {
                return "click"
            }
        },
        Skip {
            override fun getEventName(): String {
                return "skip"
            }
        };


        abstract fun getEventName(): String
    }

    enum class AudioAdEvent {
        Start {
            override fun getEventName(): String {
                return "start"
            }
        },
        Skip {
            override fun getEventName(): String {
                return "skip"
            }
        },
        Complete {
            override fun getEventName(): String {
                return "complete"
            }
        };

        abstract fun getEventName(): String
    }

    /**
     * Failure categories for ad display. getReportName gives the short tag that is sent, and its
     * spelling usually differs from the constant name. For example, NO_AD sends AdNull and
     * NOT_CACHE sends NullCache.
     */
    enum class ShowError {

        IMAGE_DOWNLOAD_FAIL {
            override fun getReportName(): String {
                return "ImgDownFailed"
            }
        },
        PARSE_JSON_FAIL {
            override fun getReportName(): String {
                return "JsonFailed"
            }
        },
        NO_AD {
            override fun getReportName(): String {
                return "AdNull"
            }
        },
        EXPIRED {
            override fun getReportName(): String {
                return "Expired"
            }
        },
        NOT_START {
            override fun getReportName(): String {
                return "NoStart"
            }
        },
        FREQUENCY {
            override fun getReportName(): String {
                return "Frequency"
            }
        },
        NOT_CACHE {
            override fun getReportName(): String {
                return "NullCache"
            }
        },
        REQUEST_FAIL {
            override fun getReportName(): String {
                return "Request"
            }
        },
        PLAYER_ERROR {
            override fun getReportName(): String {
                // PLAYER_ERROR is the only constant whose tag matches its own name.
                return "PLAYER_ERROR"
            }
        };

        /**
         * @return 上报的参数
         */
        abstract fun getReportName(): String?
    }
}
