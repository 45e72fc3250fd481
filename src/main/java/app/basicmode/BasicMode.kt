/*
 * Keeps one random identifier per install, stored in shared preferences so it survives restarts.
 * initBasicModeId must run with a Context before getBasicModeId returns a non-empty value, and
 * isLoaded reports whether that has happened.
 */
package app.basicmode

import android.content.Context
import android.text.TextUtils
import java.util.UUID

object BasicMode {

    private var loaded: Boolean = false
    private var basicModeId: String = ""

    fun getBasicModeId(): String {
        return basicModeId
    }

    /**
     * The stored id is read only while the in-memory one is empty. If none is stored, a new UUID
     * is generated and saved asynchronously through apply.
     */
    fun initBasicModeId(context: Context) {
        // 本地无数据
        if (TextUtils.isEmpty(basicModeId)) {
            val basicModeSp = context.getSharedPreferences("basic_mode_preference", Context.MODE_MULTI_PROCESS)
            basicModeId = if (basicModeSp == null) "" else basicModeSp.getString("basic_mode_id", "") ?: ""
            if (TextUtils.isEmpty(basicModeId)){
                basicModeId = UUID.randomUUID().toString()
                basicModeSp.edit().putString("basic_mode_id", basicModeId).apply()
            }
        }
        loaded = true
    }

    fun isLoaded(): Boolean {
        return loaded
    }
}
