/*
 * Mutable holder for stage display data, such as type, width, texts, count, URL, visibility and
 * outcome. Each value is written only through its setter, which stores it as given with no
 * validation.
 */
package app.stage

import cn.zenrevik.base.bean.operation.ShowStageInfoResult

class StageState {
    /**
     * Numbers start at 0, texts at null and visibility at false until their setters run.
     */
    private var mStageType = 0
    private var mStageWidth = 0
    private var mStageName: String? = null
    private var mStageTitle: String? = null
    private var mStageDesc: String? = null
    private var mStageCount = 0
    /**
     * Stays FAILED until setResult stores another outcome.
     */
    private var mResult: ShowStageInfoResult = ShowStageInfoResult.FAILED
    private var mStageUrl: String? = null
    private var mStageVisible = false

    fun setStageType(mStageType: Int) {
        this.mStageType = mStageType
    }

    fun setStageName(mStageName: String?) {
        this.mStageName = mStageName
    }

    fun setStageWidth(mStageWidth: Int) {
        this.mStageWidth = mStageWidth
    }

    fun setStageTitle(mStageTitle: String?) {
        this.mStageTitle = mStageTitle
    }

    fun setStageDesc(mStageDesc: String?) {
        this.mStageDesc = mStageDesc
    }

    fun setStageCount(mStageCount: Int) {
        this.mStageCount = mStageCount
    }

    fun setResult(mResult: ShowStageInfoResult) {
        this.mResult = mResult
    }

    fun setStageVisible(mStageVisible: Boolean) {
        this.mStageVisible = mStageVisible
    }

    fun setStageUrl(mStageUrl: String?) {
        this.mStageUrl = mStageUrl
    }

    companion object
}
