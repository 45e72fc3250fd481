/*
 * Prepares native libraries and model files in the app cache directory, and creates native
 * super-resolution instances that read them. init checks for both copied libraries and a stored
 * version marker of 4. If any of these is missing, it runs extraction on a worker thread.
 * Extraction copies the libraries that match the CPU ABI, replaces the hsr_res folder with the
 * unzipped asset archive, and only then writes the marker. The two create methods build paths into
 * those same folders and pass them to SuperSoundJni.ralderix_hrs_create_inst, returning the handle
 * the native call gives back.
 */
package app.ralderix

import android.content.Context
import android.os.Build
import android.util.Log
import cn.zenrevik.application.App
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.base.thread.KwThreadPool
import cn.zenrevik.base.util.FeatureSwitch
import cn.zenrevik.base.util.FileUtils2
import cn.zenrevik.service.effect.ralderix.RaldeRixAssetUtils
import com.tencent.qqmusic.supersound.SuperSoundJni
import java.io.File
import prefs.PreferenceHelper

object RaldeRixUtils {

    /**
     * Runs on a worker thread through extractResourcesAsync. cacheDir/so_file is created if
     * needed, and both library files are written into it under fixed names.
     */
    private fun extractResources(context: Context) {
        Log.e("RaldeRixUtils", "RaldeRixUtils extractResource Cpu SupportV8:" + FeatureSwitch.isCpuSupportV8() + ",supportV7:" + FeatureSwitch.isCpuSupportV7())
        val soFileDir =
            (context.cacheDir.toString() + File.separator).toString() + "so_file"
        val fileFlowLiteSo = File(soFileDir)
        fileFlowLiteSo.mkdirs()
        val flowLiteSoPath = soFileDir + File.separator + "libtensorflowlite_jni.so"
        val mnnSoPath = soFileDir + File.separator + "libMNN_dl.so"
        // arm64-v8a is checked before armeabi-v7a. When neither check passes, nothing is copied;
        // init then finds the library files missing and extracts again on its next call.
        if (FeatureSwitch.isCpuSupportV8()) {
            RaldeRixAssetUtils.copyAssetFile(
                context,
                "tflite/arm64-v8a/libtensorflowlite_jni.so",
                flowLiteSoPath
            )
            RaldeRixAssetUtils.copyAssetFile(context, "tflite/arm64-v8a/libMNN_dl.so", mnnSoPath)
        } else if (FeatureSwitch.isCpuSupportV7()) {
            RaldeRixAssetUtils.copyAssetFile(
                context,
                "tflite/armeabi-v7a/libtensorflowlite_jni.so",
                flowLiteSoPath
            )
            RaldeRixAssetUtils.copyAssetFile(context, "tflite/armeabi-v7a/libMNN_dl.so", mnnSoPath)
        }
        val outDir =
            (context.cacheDir.toString() + File.separator).toString() + "hsr_res"
        val hsrDir = File(outDir)
        // The old hsr_res folder is deleted before unzipping, so files from an earlier archive do
        // not remain beside the new ones.
        hsrDir.deleteRecursively()

        //安装超分资源
        RaldeRixAssetUtils.unzipAssetFile(
            context,
            "res/super_resolution_res.zip",
            outDir
        )
    }

    /**
     * The marker 4 is written only after extractResources returns. If that call throws, no marker
     * is written and the next init extracts again.
     */
    private fun extractResourcesAsync(context: Context) {
        extractResources(context)
        PreferenceHelper.setIntValue("zp_quality", "key_zp_version", 4, false)
    }

    /**
     * Uses libMNN_dl.so and a fixed 44100 Hz input. The model and impulse-response files must
     * already exist from extraction. The log only reports whether they exist; it does not stop the
     * native call.
     */
    fun createSuperResolutionInstance(): Long {

        val cacheDir = (App.getApplication().cacheDir.toString()
                + File.separator)
        val aiLibPath: String = cacheDir + "so_file/libMNN_dl.so"
        val irFilePath = cacheDir + "hsr_res/HiFiEffect441.bin"
        val modelPath = cacheDir + "hsr_res/6610924.enc"
        // One-element array that the native call fills with the output sample rate. Here it is
        // only logged.
        val outputSampleRateInt =
            IntArray(1)

        val inputSampleRate = 44100

        KwLog.logInfo(
            "RaldeRixUtils",
            "superResolutionSq isExit:" + FileUtils2.isFileExist(modelPath) + FileUtils2.isFileExist(
                irFilePath
            )
        )

        val instance = SuperSoundJni.ralderix_hrs_create_inst(
            inputSampleRate,
            2,
            1,
            22,
            modelPath,
            aiLibPath,
            irFilePath,
            1.0f,
            outputSampleRateInt
        )

        KwLog.logInfo(
            "RaldeRixUtils",
            "instance 320 : instance:" + instance + " inputSampleRate:" + inputSampleRate + " modelPath:" + modelPath + " aiLibPath:" + aiLibPath + " irFilePath:" + irFilePath + " outSampleRate:" + outputSampleRateInt[0]
        )
        return instance

    }

    /**
     * Chooses the model file and the effect value passed to the native call from bitrate and
     * qulityType, and uses libtensorflowlite_jni.so rather than the MNN library. At 320 or below
     * it always uses quality_sq.res with 0. From 321 to 3999 it depends on qulityType and the API
     * level. At 4000 and above it uses quality_hires.res with 2.
     */
    fun createInstanceForQuality(bitrate: Int, inputSampleRate: Int, bits: Int, qulityType: Int): Long {

        val cacheDir = (App.getApplication().cacheDir.toString()
                + File.separator)
        val aiLibPath: String = cacheDir + "so_file/libtensorflowlite_jni.so"
        // The impulse-response file depends only on the input rate. For example, 48000 selects
        // HiFiEffect441.bin, while 96000 or 192000 selects HiFiEffect96.bin.
        val irFilePath: String = if (inputSampleRate < 96000)
            cacheDir + "hsr_res/HiFiEffect441.bin"
        else
            cacheDir + "hsr_res/HiFiEffect96.bin"
        val outputSampleRateInt =
            IntArray(1)

        var instance: Long

        // Example: bitrate 320 takes this branch whatever qulityType is, while 321 goes to the
        // next branch.
        if (bitrate <= 320) {
            val modelPath = cacheDir + "hsr_res/quality_sq.res"


            instance = SuperSoundJni.ralderix_hrs_create_inst(
                inputSampleRate,
                2,
                1,
                0,
                modelPath,
                aiLibPath,
                irFilePath,
                1.0f,
                outputSampleRateInt
            )
            KwLog.logInfo(
                "kuwolog",
                "instance <320 : instance:" + instance + " inputSampleRate:" + inputSampleRate + " modelPath:" + modelPath + " aiLibPath:" + aiLibPath + " irFilePath:" + irFilePath + " outSampleRate:" + outputSampleRateInt[0]
            )
        } else if (bitrate < 4000) {
            val modelPath =
                if (qulityType == 1 || qulityType == 3) (cacheDir + "hsr_res/quality_sq.res") else (cacheDir + "hsr_res/quality_hires.res")

            // Example: bitrate 900 with qulityType 2 on API 21 gives effectType 2 and
            // quality_hires.res. The same on API 23 or later gives 1. With qulityType 1 or 3, the
            // result is 0 and quality_sq.res on any API level.
            val effectType: Int =
                if (qulityType == 1 || qulityType == 3) 0 else {
                    if (Build.VERSION.SDK_INT < 23) 2 else 1
                }
            instance = SuperSoundJni.ralderix_hrs_create_inst(
                inputSampleRate,
                2,
                1,
                effectType,
                modelPath,
                aiLibPath,
                irFilePath,
                1.0f,
                outputSampleRateInt
            )
            KwLog.logInfo(
                "kuwolog",
                "instance <4000 : instance:" + instance + " inputSampleRate:" + inputSampleRate + " modelPath:" + modelPath + " aiLibPath:" + aiLibPath + " quality:" + effectType + " irFilePath:" + irFilePath + " outSampleRate:" + outputSampleRateInt[0] + ",VERSION:" + Build.VERSION.SDK_INT
            )
        } else {
            val modelPath = cacheDir + "hsr_res/quality_hires.res"
            instance = SuperSoundJni.ralderix_hrs_create_inst(
                inputSampleRate,
                2,
                1,
                2,
                modelPath,
                aiLibPath,
                irFilePath,
                1.0f,
                outputSampleRateInt
            )
            KwLog.logInfo(
                "kuwolog",
                "instance <4000 : instance:" + instance + " inputSampleRate:" + inputSampleRate + " modelPath:" + modelPath + " aiLibPath:" + aiLibPath + " irFilePath:" + irFilePath + " outSampleRate:" + outputSampleRateInt[0]
            )
        }
        return instance
    }

    /**
     * Must have completed extraction before either create method can find its files. It returns at
     * once when both libraries exist and the marker equals 4.
     */
    fun init(context: Context) {
        KwLog.logInfo("RaldeRixUtils", "至臻音效资源：RaldeRixUtils init")

        val flowLiteSoPath = (context.cacheDir.toString() + File.separator).toString() + "so_file" + File.separator + "libtensorflowlite_jni.so"
        val SqSoPath = (context.cacheDir.toString() + File.separator).toString() + "so_file" + File.separator + "libMNN_dl.so"
        KwLog.logInfo(
            "RaldeRixUtils",
            "flowLiteSoPath:$flowLiteSoPath,SqSoPath:$SqSoPath"
        )

        // All three conditions must hold. Files under hsr_res are not checked, so a missing model
        // file alone does not trigger extraction.
        if (FileUtils2.isFileExist(SqSoPath)
            && FileUtils2.isFileExist(flowLiteSoPath)
            && 4 == PreferenceHelper.getIntValue(
                "zp_quality",
                "key_zp_version",
                0
            )) {
            KwLog.logDebug("RaldeRixUtils", "至臻音效资源：uperSoundUtils return")
            //安装过
            return
        } else {
            // Extraction runs in the background, so init returns before the files exist. A create
            // call made right after a first init may find them missing.
            KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY

            ) {
                extractResourcesAsync(context)
            }


        }
    }

}
