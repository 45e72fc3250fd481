package app.charge;

import app.manager.ServiceHub;

import app.callback.PlayErrorListener;

import app.core.BitUtils;
import app.core.UserInfoMgr;
import app.location.HomeChecker;
import app.location.LocationManager;
import model.TryToken;
import app.trytoken.TryTokenInfoChild;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogHelper;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.TrialUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.SerializeUtils;
import cn.zenrevik.base.util.CacheFileUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.QualitySettings;
import cn.zenrevik.mod.limitfreeplay.ZenraTroManager;
import cn.zenrevik.mod.stronglogin.StrongLoginManager;
import cn.zenrevik.mod.userinfo.PartnerManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.vip.bean.MusicAuthResult;

import java.util.List;

public class MusicChargeManager {
    /**
     * Request of the latest checkMusicBeforePlay network check; each new online check cancels the
     * stored request before replacing it, so at most one play check request is held here at a
     * time.
     */
    private static ChargeRequest pendingCharge;
    /**
     * Total set through setPoints. doKouDian subtracts a token's cost from it and stores the
     * clamped result in the cache, but never lowers this field, so each deduction is computed from
     * the same total until setPoints runs again.
     */
    private static int points = 0;

    /**
     * 充值校验
     */
    public static void chargeMusic(final Music music, final boolean b, final int pos, final PlayErrorListener listener) {

        //充值之前检查版权，排除不可播放音乐
        if (music.isNoCopyright()) {
            if (listener != null) {
                listener.onError(PlayDelegate.ErrorCode.NOCOPYRIGHT);
            }
            return;
        }

        // The check uses the track's own playQuality; unlike checkMusicBeforePlay, the global play
        // quality setting, specified-quality caps and temp quality are not applied here.
        DownloadProxy.Quality currentQuality = QualitySettings.toDownloadQuality(music.playQuality);

        // The listener handles the asynchronous outcome; only the success and fail callbacks act,
        // and the two start callbacks are empty.
        ChargeRequest chargeRequest = new ChargeRequest(new ChargeListener() {
            @Override
            public void onMusicChargeSuccess(AudioBookQuery chargeQuery, List<VipUserInfo> vipUserInfo, boolean isBatchMode) {
                // In batch mode the returned VIP info is stored first. Only a
                // ChargeResultWithMusics with a non-empty music list goes on; any other result
                // ends here without calling the listener. Note that the flag and pos carried by
                // the result are used, not the b and pos passed to chargeMusic.
                if (isBatchMode) {
                    UserInfoMgr.getInstance().updateVipUserInfo(vipUserInfo);
                    if (chargeQuery != null && chargeQuery.getMusics() != null) {
                        if (chargeQuery instanceof ChargeResultWithMusics) {
                            ChargeResultWithMusics result = (ChargeResultWithMusics) chargeQuery;
                            if (chargeQuery.getMusics().size() > 0) {
                                Music music = chargeQuery.getMusics().get(0);
                                DownloadProxy.Quality currentQ = dealWithMusicQualityDown(music, QualitySettings.toDownloadQuality(music.playQuality));
                                // The clamped quality is written back into music.playQuality
                                // because dealQualityResult reads the quality from the music, not
                                // from a parameter.
                                music.playQuality = QualitySettings.toMusicQuality(currentQ);
                                checkQualityAndDeal(music, result.flag, result.pos, chargeQuery, listener);
                            }
                        }
                    }
                } else {
                    // Non-batch results are treated as ChargeResultWithMusics, clamped the same
                    // way, and routed by operation type through dealTsChargeResult with
                    // fromChargeMusic set to true.
                    Music music = ((ChargeResultWithMusics) chargeQuery).getMusics().get(0);
                    DownloadProxy.Quality currentQ = dealWithMusicQualityDown(music, QualitySettings.toDownloadQuality(music.playQuality));
                    music.playQuality = QualitySettings.toMusicQuality(currentQ);
                    dealTsChargeResult(QualitySettings.toDownloadQuality(music.playQuality), chargeQuery, listener, true);
                }
            }

            @Override
            public void onMusicChargeFail(AudioBookQuery chargeQuery, PlayDelegate.ErrorCode errorCode) {
                // Failures are passed to the listener unchanged; nothing falls back to a local
                // file on this path.
                LogHelper.info("musicCharge", "charge faild");
                if (listener != null) {
                    listener.onError(errorCode);
                }
            }

            @Override
            public void onMusicChargeStart(AudioBookQuery chargeQuery, MusicChargeTask task) {

            }

            @Override
            public void onTsChargeStart(AudioBookQuery chargeQuery, TsChargeTask task) {

            }
        });

        // On the no-charge path, b and pos go straight to checkQualityAndDeal together with a null
        // chargeQuery, since no server result exists.
        boolean noNeedCharge = chargeRequest.chargeMusic(music, b, pos, currentQuality);
        //不需要充值的时候处理充值结果，需要充值的时候，从充值成功的回来的质量中处理
        if (noNeedCharge) {
            checkQualityAndDeal(music, b, pos, null, listener);
        }
    }

    public static void checkMusicBeforePlay(final List<Music> playList, final int pos,
                                            final PlayErrorListener listener) {
        // Example: an empty list, or pos 5 in a 5-element list, gives ERROR_INVALID.
        if (playList == null || playList.isEmpty() || pos < 0 || pos >= playList.size()) {
            if (listener != null) {
                KwLog.logInfo("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> ERROR_INVALID");
                listener.onError(PlayDelegate.ErrorCode.ERROR_INVALID);
            }
            return;
        }

        final Music music = playList.get(pos);

        // Starts from the user's global play quality setting; the next two steps can override it.
        DownloadProxy.Quality quality = QualitySettings.toDownloadQuality(QualitySettings.getPlayQuality());

        //按歌曲的音质限制调整播放音质
        if (playList.get(pos).getSpecifiedQuality() != MusicQuality.AUTO) {
            // A track with a specified quality other than AUTO has the setting capped by
            // limitQuality, and the capped value is stored on the music under the tag chargeLimit.
            MusicQuality musicQuality = QualitySettings.limitQuality(QualitySettings.toMusicQuality(quality), playList.get(pos));
            quality = QualitySettings.toDownloadQuality(musicQuality);
            music.setPlayQuality(musicQuality, "chargeLimit");
        }

        if (ServiceHub.getCacheMgr().isUseTempQuality()) {
            // Temp-quality mode wins over both the setting and the cap and forces high quality.
            quality = DownloadProxy.Quality.Q_HIGH;
            music.setPlayQuality(MusicQuality.HIGHQUALITY, "tempQuality");
            KwLog.logInfo("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> 使用临时quality  = " + quality);
        }

        KwLog.logInfo("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> quality = " + quality);

        // 检查当前地区是否有版权
        if (!LocationManager.getInstance().hasCopyright()) {
            KwLog.logInfo("MusicChargeManager", "location " + LocationManager.getInstance().getLocation() + " ip: "
                    + LocationManager.getInstance().getIp() + " has no copyright");
            if (listener != null) {
                KwLog.logError("MusicChargeManager", "playProcess -> checkMusicBeforePlay NO_COPYRIGHT_LOCATION");
                listener.onError(PlayDelegate.ErrorCode.NO_COPYRIGHT_LOCATION);
                return;
            }
        }

        // Source type 3 needs a login session and then passes without a server charge. Without a
        // session it is refused with NEED_VIP whether or not login is valid; only the log text
        // differs.
        if (music.getSourceType() == 3) {
            if (UserInfoHelper.isLoginSession()) {
                KwLog.logInfo("MusicChargeManager", "playProcess -> checkMusicBeforePlay TYPE_51VOICE isCarVip");
                if (listener != null) {
                    KwLog.logError("MusicChargeManager", "playProcess -> checkMusicBeforePlay TYPE_51VOICE pass");
                    listener.onComplete();
                    return;
                }
            } else {
                if (UserInfoHelper.isLoginValid()) {
                    if (listener != null) {
                        KwLog.logError("MusicChargeManager", "playProcess -> checkMusicBeforePlay TYPE_51VOICE NEED_VIP");
                        listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
                        return;
                    }
                } else {
                    if (listener != null) {
                        KwLog.logError("MusicChargeManager", "playProcess -> checkMusicBeforePlay TYPE_51VOICE NOT_LOGIN");
                        listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
                        return;
                    }
                }
            }
        }

        if (music.isNoCopyright()) {
            if (listener != null) {
                KwLog.logError("MusicChargeManager", "playProcess -> checkMusicBeforePlay NOCOPYRIGHT");
                listener.onError(PlayDelegate.ErrorCode.NOCOPYRIGHT);
                return;
            }
        }
        // Without a positive rid the track cannot be authorized by the server, so it passes only
        // when its local file exists, else FILENOTEXIST. Every later step may assume rid is
        // positive.
        if (music.rid <= 0) {
            if (FileUtils2.isFileExist(music.filePath)) {
                KwLog.logInfo("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> has path no rid");
                if (listener != null) {
                    listener.onComplete();
                }

                return;

            } else {
                KwLog.logError("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> FILENOTEXIST");
                if (listener != null) {
                    listener.onError(PlayDelegate.ErrorCode.FILENOTEXIST);
                }
                return;
            }
        }
        String filePath = music.filePath;
        // 判断文件是否存在
        if (FileUtils2.isFileExist(filePath) && !NetworkUtils.isNetworkAvailable() && listener != null) {

            // The offline branch runs only when the file exists, the network is down and a
            // listener is present; otherwise the track takes the online branch below.
            boolean isFileComplete = FileUtils2.isFileComplete(filePath);
            // Only incomplete files in the lite version get a quality check: the bitrate comes
            // from the download cache record for cache files, or is parsed from the file path, and
            // is then mapped to a quality.
            if (!isFileComplete && AppUtils.isLiteVersion()) {
                int playCacheBitrate;
                if (FileUtils2.isCacheFile(filePath)) {
                    playCacheBitrate = cn.zenrevik.unkeep.service.downloader.DownloadCacheManager.getDownloadMusicBitrate(music.rid);
                } else {
                    playCacheBitrate = cn.zenrevik.unkeep.service.downloader.DownloadCacheManager.parseBitrateFromPath(filePath);
                }
                KwLog.logError("MusicChargeManager", "playProcess -> checkMusicBeforePlay playCacheBitrate：" + playCacheBitrate);
                MusicQuality playCacheQuality = QualitySettings.fromBitrate(playCacheBitrate);
                if (playCacheQuality == null) {
                    if (listener != null) {
                        KwLog.logError("MusicChargeManager", "playProcess -> checkMusicBeforePlay playCacheQuality is null");
                        listener.onError(PlayDelegate.ErrorCode.NO_NETWORK);
                        return;
                    }
                }
                // A cached quality whose ordinal is above HIGHQUALITY's needs VIP, a login
                // session, or a consumption record for the rid; otherwise playback is refused with
                // NO_NETWORK.
                if (playCacheQuality.ordinal() > MusicQuality.HIGHQUALITY.ordinal()
                        && !UserInfoHelper.isVip()
                        && !UserInfoHelper.isLoginSession()) {
                    if (!ConsumptionQueryUtil.getInstance().isConsumed(music.rid)) {
                        if (listener != null) {
                            KwLog.logError("MusicChargeManager", "playProcess -> checkMusicBeforePlay " +
                                    "简洁版 无网络 高品以上音质必须是车载会员以上 或者已购");
                            listener.onError(PlayDelegate.ErrorCode.NO_NETWORK);
                            return;
                        }
                    }
                }
            }
            if (isFileComplete) {
                // Records whether the local file is complete so that later playback steps can read
                // it from the music.
                music.localFileComplete = true;
            } else {
                music.localFileComplete = false;
            }
            // The strong-login requirement still applies offline; checkNeedLogin has already sent
            // NEED_LOGIN when it returns true.
            if (music.rid > 0 && checkNeedLogin(listener, music.isPlayFree())) {
                return;
            }
            KwLog.logInfo("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> has path no net");
            listener.onComplete();
        } else {
            //联网
            if (checkNeedLogin(listener, music.isPlayFree())) {
                KwLog.logInfo("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> isNeedLogin");
                return;
            }
            // Tracks that ZenraTroManager reports as test free play skip the server charge: they
            // are marked playable and complete at once.
            if (ZenraTroManager.isTestFreePlay(music)) {
                LogHelper.info("freePlay", "测试播放 限免歌曲【不走】鉴权 - " + music.name);
                LogHelper.info("freePlay", "测试播放 限免歌曲【不走】鉴权 - token" + music.token);
                KwLog.logInfo("MusicChargeManager", "playProcess -> checkMusicBeforePlay 测试播放 限免歌曲不走鉴权");
                music.markPlayable();
                listener.onComplete();
                return;
            }
            //取消上一次未完成的鉴权请求
            if (pendingCharge != null) {
                // The previous request, if any, is canceled before the field is replaced, so only
                // the newest online check is kept in pendingCharge.
                pendingCharge.cancel();
            }
            pendingCharge = new ChargeRequest(new ChargeListener() {
                @Override
                public void onMusicChargeSuccess(AudioBookQuery chargeQuery, List<VipUserInfo> vipUserInfo, boolean isBatchMode) {
                    KwLog.logInfo("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> onMusicChargeSuccess");
                    // A result that has already passed completes directly, without any quality
                    // clamp or charge-type rules.
                    if (chargeQuery.isPassed()) {
                        if (listener != null) {
                            listener.onComplete();
                        }
                    } else {
                        List<Music> musics = chargeQuery.getMusics();
                        if (musics == null || musics.size() == 0) {
                            if (listener != null) {
                                listener.onError(PlayDelegate.ErrorCode.ERROR_INVALID);
                            }
                            KwLog.logError("MusicChargeManager", "playProcess -> onMusicChargeSuccess musics.size() == 0");
                        } else {
                            Music music = musics.get(0);

                            // The quality from the server result, not the locally computed
                            // quality, is clamped to the track's resources and saved on the music
                            // before the auth result is read.
                            DownloadProxy.Quality chargeQuality = dealWithMusicQualityDown(music, chargeQuery.getQuality());
                            music.setPlayQuality(QualitySettings.toMusicQuality(chargeQuality), "onMusicChargeSuccess");

                            KwLog.logInfo("MusicChargeManager", "playProcess -> onMusicChargeSuccess quality " + chargeQuality);

                            if (isBatchMode) {
                                // Batch results look up the auth entry for the clamped quality; a
                                // missing entry gives CHARGE_DATA_ERROR. An entry found goes to
                                // dealChargeResult with isBatchMode false, so its single-track
                                // rules apply (bought checks, downloaded files, point deduction).
                                MusicAuthResult authResult = music.authInfo.getPlayAuthResult(chargeQuality);
                                if (authResult == null) {
                                    if (listener != null) {
                                        listener.onError(PlayDelegate.ErrorCode.CHARGE_DATA_ERROR);
                                    }
                                } else {
                                    dealChargeResult(music, chargeQuality, authResult, listener, false);
                                }
                            } else {
                                dealTsChargeResult(chargeQuality, chargeQuery, listener, false);
                            }
                        }
                    }
                }

                @Override
                public void onMusicChargeFail(AudioBookQuery chargeQuery, PlayDelegate.ErrorCode errorCode) {
                    KwLog.logInfo("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> onMusicChargeFail： " + errorCode);
                    // When VIP info could not be fetched for a logged-in user, limited free play
                    // is tried first; if tryZenraTroPlay returns true the track passes, otherwise
                    // the code falls through to the network rule below.
                    if (PlayDelegate.ErrorCode.FETCH_VIPINFO_FAILED == errorCode
                            && UserInfoHelper.isLoginValid() && UserInfoHelper.isLoggingIn()) {
                        boolean playResult = ZenraTroManager.tryZenraTroPlay(music, true);
                        if (playResult) {
                            if (listener != null) {
                                music.markPlayable();
                                listener.onComplete();
                                KwLog.logError("MusicChargeManager", "VIP用户歌曲鉴权失败，此时尝试进行限免播放");
                            }
                            return;
                        }
                    }

                    // NETWORK_ERROR, NO_NETWORK and CHARGE_TIMEOUT still let a track pass when its
                    // local file exists and it is either play-free or the user is logged in. Every
                    // other error, or a missing file, is forwarded.
                    boolean isNetworkError = errorCode == PlayDelegate.ErrorCode.NETWORK_ERROR || errorCode == PlayDelegate.ErrorCode.NO_NETWORK || errorCode == PlayDelegate.ErrorCode.CHARGE_TIMEOUT;
                    if (isNetworkError && FileUtils2.isFileExist(music.filePath)
                            && (music.isPlayFree() || !music.isPlayFree() && UserInfoHelper.isLoginValid() && UserInfoHelper.isLoggingIn())) {
                        if (listener != null) {
                            music.markPlayable();
                            listener.onComplete();
                            KwLog.logInfo("MusicChargeManager", " music charge network error, check local file pass");
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(errorCode);
                        }
                    }
                }

                @Override
                public void onMusicChargeStart(AudioBookQuery chargeQuery, MusicChargeTask task) {
                    KwLog.logInfo("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> music onMusicChargeStart");
                }

                @Override
                public void onTsChargeStart(AudioBookQuery chargeQuery, TsChargeTask task) {
                    KwLog.logInfo("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> Ts onMusicChargeStart");
                }
            });
            // Source type 1 rules are checked after the request is built but before it is sent. A
            // login session passes with no charge. A valid login with a playable mask of 0 sends
            // the request and lets only its callback answer, because the return value is ignored.
            // A valid login with a non-zero mask gives NEED_VIP, and no login gives
            // VINYL_NEED_LOGIN.
            if (music.getSourceType() == 1) {
                if (UserInfoHelper.isLoginSession()) {
                    if (listener != null) {
                        KwLog.logInfo("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> 2496 pass");
                        listener.onComplete();
                        return;
                    }
                } else {
                    if (UserInfoHelper.isLoginValid()) {
                        if (music.getPlayableMask() == 0) {
                            KwLog.logInfo("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> 2496 二次校验");
                            pendingCharge.charge(playList, pos, quality);
                            return;
                        } else {
                            if (listener != null) {
                                KwLog.logInfo("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> 2496 NEED_VIP");
                                listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
                                return;
                            }
                        }
                    } else {
                        if (listener != null) {
                            KwLog.logInfo("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> 2496 VINYL_NEED_LOGIN");
                            listener.onError(PlayDelegate.ErrorCode.VINYL_NEED_LOGIN);
                            return;
                        }
                    }
                }

            }
            // All other tracks send the request here. A true return means no charge is needed and
            // completes at once; otherwise the callbacks above report the result.
            boolean noNeedCharge = pendingCharge.charge(playList, pos, quality);
            if (noNeedCharge && listener != null) {
                KwLog.logInfo("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> onCheckPassed");
                listener.onComplete();
            }
        }

    }

    /**
     * Prefetch check. It has no region, login or offline rules, and it uses the global play
     * quality without the specified-quality cap or temp quality. The invalid-input paths call the
     * listener without a null check, so callers must supply one.
     */
    public static void checkMusicBeforePrefetch(final List<Music> musicList, final int pos, final PlayErrorListener listener) {
        if (musicList == null || musicList.isEmpty()) {
            KwLog.logError("MusicChargeManager", "checkMusicBeforePrefetch list is null or empty");
            listener.onError(PlayDelegate.ErrorCode.ERROR_INVALID);
            return;
        }

        int playSize = musicList.size();

        if (pos >= playSize || pos < 0) {
            KwLog.logError("MusicChargeManager", "checkMusicBeforePrefetch pos invalid " + pos + ",size:" + playSize);
            listener.onError(PlayDelegate.ErrorCode.ERROR_INVALID);
            return;
        }
        Music music = musicList.get(pos);
        // Test free-play tracks pass at once, as in checkMusicBeforePlay.
        if (music != null && ZenraTroManager.isTestFreePlay(music) && listener != null) {
            listener.onComplete();
            return;
        }

        DownloadProxy.Quality checkQuality = QualitySettings.toDownloadQuality(QualitySettings.getPlayQuality());

        ChargeRequest chargeRequest = new ChargeRequest(new ChargeListener() {
            @Override
            public void onMusicChargeSuccess(AudioBookQuery chargeQuery, List<VipUserInfo> vipUserInfo, boolean isBatchMode) {
                LogHelper.error("MusicChargeManager", "checkMusicBeforePrefetch  onMusicChargeSuccess");
                // As in the play check, the result's quality is clamped first. Batch results go to
                // dealChargeResult with isBatchMode false and non-batch results go to
                // dealTsChargeResult.
                DownloadProxy.Quality quality = chargeQuery.getQuality();
                List<Music> musics = chargeQuery.getMusics();
                if (musics == null || musics.size() == 0) {
                    LogHelper.error("MusicChargeManager", "checkMusicBeforePrefetch  onMusicChargeSuccess musics.size() == 0");
                    if (listener != null) {
                        listener.onError(PlayDelegate.ErrorCode.ERROR_INVALID);
                    }
                } else {
                    Music music = musics.get(0);
                    quality = dealWithMusicQualityDown(music, quality);

                    if (isBatchMode) {
                        MusicAuthResult authResult = music.authInfo.getPlayAuthResult(quality);
                        dealChargeResult(music, quality, authResult, listener, false);
                    } else {
                        dealTsChargeResult(quality, chargeQuery, listener, false);
                    }
                }
            }

            @Override
            public void onMusicChargeFail(AudioBookQuery chargeQuery, PlayDelegate.ErrorCode errorCode) {
                LogHelper.info("checkMusicBeforePrefetch", "charge faild");
                if (listener != null) {
                    listener.onError(errorCode);
                }
            }

            @Override
            public void onMusicChargeStart(AudioBookQuery chargeQuery, MusicChargeTask task) {
                LogHelper.error("MusicChargeManager", "checkMusicBeforePrefetch  onMusicChargeStart");
            }

            @Override
            public void onTsChargeStart(AudioBookQuery chargeQuery, TsChargeTask task) {

            }
        });
        // chargePrefetch returns true when no charge is needed, and the check then completes at
        // once.
        boolean noNeedCharge = chargeRequest.chargePrefetch(musicList, pos, checkQuality);
        if (noNeedCharge && listener != null) {
            listener.onComplete();
        }

    }

    /**
     * Final verdict for the chargeMusic path once quality info is known. A consumed rid always
     * passes. Otherwise the music's playQuality and its best resource quality decide. When there
     * is no authInfo, or no auth entry for the query's quality, NEED_VIP is sent if both qualities
     * are VIP qualities and either the user is not logged in, or phone VIP is unsupported and
     * there is no login session; otherwise the check completes. An auth entry goes to
     * dealChargeResult in batch mode.
     */
    private static void dealQualityResult(Music music, ChargeResultWithMusics chargeQuery, PlayErrorListener listener) {
        if (ConsumptionQueryUtil.getInstance().isConsumed(music.rid)) {
            if (listener != null) {
                music.markPlayable();
                listener.onComplete();
            }
            return;
        }
        // The local named isLoginValid holds UserInfoHelper.isLoggingIn(), which is a different
        // call from isLoginValid().
        boolean isLoginValid = UserInfoHelper.isLoggingIn();
        MusicQuality maxQuality = MusicQuality.FLUENT;
        // FLUENT stays the maximum if reading the best resource throws, so a track with unreadable
        // resources is treated as not needing a VIP quality.
        try {
            maxQuality = music.getBestResource().quality;
        } catch (Exception e) {
            KwLog.logErrorWithThrowable("MusicChargeManager", " m:dealQualityResult ", e);
        }

        if (music.authInfo == null) {
            if (!isLoginValid && music.playQuality.isVipQuality() && maxQuality.isVipQuality()) {
                if (listener != null) {
                    listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
                }
            } else {
                if (listener != null) {
                    if (music.playQuality.isVipQuality() && maxQuality.isVipQuality() && !TrialUtils.isPhoneVipSupported() && !UserInfoHelper.isLoginSession()) {
                        listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
                    } else {
                        listener.onComplete();
                    }
                }
            }
        } else {
            MusicAuthResult authResult = music.authInfo.getPlayAuthResult(chargeQuery.getQuality());
            if (authResult == null) {
                if (!isLoginValid && music.playQuality.isVipQuality() && maxQuality.isVipQuality()) {
                    if (listener != null) {
                        listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
                    }
                } else {
                    if (listener != null) {
                        if (music.playQuality.isVipQuality() && maxQuality.isVipQuality() && !TrialUtils.isPhoneVipSupported()
                                && !UserInfoHelper.isLoginSession()) {
                            listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
                        } else {
                            listener.onComplete();
                        }
                    }
                }
            } else {
                dealChargeResult(music, QualitySettings.toDownloadQuality(music.playQuality), authResult, listener, true);
            }
        }
    }

    /**
     * Core verdict for one auth result. Overseas devices are handled wholly by their own block.
     * Otherwise VIP standing is worked out first, downloaded tracks that qualify pass early, and
     * then the charge type decides. The overseas block, and several charge-type branches, call the
     * listener without a null check.
     */
    private static void dealChargeResult(Music music, DownloadProxy.Quality quality, MusicAuthResult authResult,
                                         PlayErrorListener listener, boolean isBatchMode) {
        // Overseas play is allowed only when isAtHome is false; at home the track is refused with
        // NO_COPYRIGHT_LOCATION.
        boolean isCronyMode = HomeChecker.isAtHome();
        LogHelper.error("MusicChargeManager", "isAtHome：" + isCronyMode + ",quality " + quality);

        if (DeviceUtils.isOverseas()) {
            if (!isCronyMode) {
                if (music.isOverseasNoCopyright()) {
                    listener.onError(PlayDelegate.ErrorCode.NO_COPYRIGHT_LOCATION);
                    LogHelper.error("MusicChargeManager", "music has no copyright");
                    return;
                }

                // A partner type of -1 refuses the track. Type 1 passes even without a free or
                // owned quality. Example: type 2 with a non-free quality gives NEED_VIP, while
                // type 1 in the same case completes.
                int type = PartnerManager.getInstance().getPartnerType();
                if (type == -1) {
                    LogHelper.error("MusicChargeManager", "type ：" + type + " user invalid");
                    listener.onError(PlayDelegate.ErrorCode.NO_COPYRIGHT_LOCATION);
                    return;
                }

                MusicQuality musicQuality = QualitySettings.toMusicQuality(quality);
                // Batch mode asks whether the quality is free, and single mode whether the user
                // holds a right to it.
                boolean isFree = isBatchMode ? music.isQualityFree(musicQuality) : music.hasQualityRight(musicQuality);
                LogHelper.error("MusicChargeManager", "isFree:" + isFree + " " + type);
                if (!isFree && type != 1) {
                    listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
                } else {
                    listener.onComplete();
                }

            } else {
                LogHelper.error("MusicChargeManager", "now you are in china");
                listener.onError(PlayDelegate.ErrorCode.NO_COPYRIGHT_LOCATION);
            }

            return;
        }


        // isVip is true with a login session, or when logged in and phone VIP is supported. It
        // only decides whether the early downloaded-track passes also mark the music playable.
        boolean isVip;
        if (UserInfoHelper.isLoginSession()) {
            LogHelper.error("MusicChargeManager", "用户是车载vip: " + authResult.chargeType);
            isVip = true;
        } else {
            if (UserInfoHelper.isLoggingIn() && TrialUtils.isPhoneVipSupported()) {
                LogHelper.error("MusicChargeManager", "用户是vip并且支持手机vip " + authResult.chargeType);
                isVip = true;
            } else {
                LogHelper.error("MusicChargeManager", "用户不是vip或者不支持手机vip " + authResult.chargeType);
                isVip = false;
            }
        }
        // chargeDealt is set before any outcome, including the early returns below.
        music.chargeDealt = true;
        // A downloaded track passes without reading chargeType when it has lossless right, or when
        // its local format equals the format derived from the playable mask.
        if (music.hasQualityRight(MusicQuality.LOSSLESS) && music.downloaded) {
            if (listener != null) {
                if (isVip) {
                    music.markPlayable();
                }
                listener.onComplete();
            }
            return;
        }
        if (music.downloaded && music.getLocalFormat().equals(CacheFileUtils.getFormatByMask(music.getPlayableMask()))) {
            if (listener != null) {
                if (isVip) {
                    music.markPlayable();
                }
                listener.onComplete();
            }
            return;
        }

        // Cleared here and set to true only by a successful doKouDian, so the flag reflects a
        // deduction made for this check.
        music.pointDeducted = false;

        KwLog.logError("MusicChargeManager", "charge ResultchargeType:" + authResult.chargeType + " st:" + authResult.vipStatus);
        switch (authResult.chargeType) {
            case VIP:
            case SONG_VIP:
            case ALBUM_VIP:
                // Batch rules by vipStatus: 502 gives NEED_SUPER_VIP, 201 gives NOT_ENOUGH, 0
                // marks the track playable, and any other value gives NEED_VIP.
                if (isBatchMode) {
                    if (authResult.vipStatus == 502) {
                        if (listener != null) {
                            listener.onError(PlayDelegate.ErrorCode.NEED_SUPER_VIP);
                        }
                    } else if (authResult.vipStatus == 201 || authResult.vipStatus == 0) {
                        if (authResult.vipStatus == 201) {
                            if (listener != null) {
                                listener.onError(PlayDelegate.ErrorCode.NOT_ENOUGH);
                            }
                        } else {
                            if (listener != null) {
                                music.markPlayable();
                                listener.onComplete();
                            }
                        }

                    } else {
                        if (listener != null) {
                            listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
                        }
                    }
                } else {

                    // Single-track rules. Status 0 passes for a login session or with phone VIP
                    // support; without both it passes only with a downloaded file. Status 502 and
                    // other statuses without a downloaded file first try a point deduction and
                    // report an error only if none starts.
                    if (authResult.vipStatus == 0) {
                        if (!TrialUtils.isPhoneVipSupported() && !UserInfoHelper.isLoginSession()) {
                            LogHelper.error("MusicChargeManager", "用户是vip但是不是车载vip");

                            if (music.hasDownloadedFile()) {
                                listener.onComplete();
                            } else {
                                listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
                            }
                        } else {
                            music.markPlayable();
                            listener.onComplete();
                        }
                    } else if (authResult.vipStatus == 502) {
                        // When isDoKouDian returns true, the asynchronous doKouDian callback will
                        // call the listener, so no error is sent here.
                        if (!isDoKouDian(music, listener, authResult)) {
                            listener.onError(PlayDelegate.ErrorCode.NEED_SUPER_VIP);
                        }
                    } else {
                        if (music.hasDownloadedFile()) {
                            if (!FileUtils2.isFileComplete(music.filePath)) {
                                // An incomplete downloaded file loses its path, and the check
                                // still completes.
                                music.filePath = "";
                            }
                            listener.onComplete();
                        } else {
                            if (!isDoKouDian(music, listener, authResult)) {
                                listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
                            }
                        }
                    }
                }
                break;

            case FREE:
                // FREE always passes and is marked playable; the best quality is only read for the
                // log line.
                MusicQuality maxQuality = MusicQuality.FLUENT;
                try {
                    maxQuality = music.getBestResource().quality;
                } catch (Exception e) {
                    KwLog.logErrorWithThrowable("MusicChargeManager", " m:dealResult ", e);
                }
                LogHelper.error("MusicChargeManager", music.name + " " + music.rid + " 的最好音质: " + maxQuality + " 要播放的音质: " + quality);
                music.markPlayable();
                listener.onComplete();
                break;

            case SONG:
                if (listener != null) {
                    // Already-bought songs and albums pass only outside batch mode; in batch mode
                    // the purchase error is always sent.
                    if (!isBatchMode && music.isSongBought()) {
                        listener.onComplete();
                    } else {
                        listener.onError(PlayDelegate.ErrorCode.NEED_SING_SONG);
                    }
                }
                break;

            case ALBUM:
                if (listener != null) {
                    if (!isBatchMode && music.isAlbumBought()) {
                        listener.onComplete();
                    } else {
                        listener.onError(PlayDelegate.ErrorCode.NEED_ALBUM);
                    }
                }
                break;

            case VIP_BUY:
                // VIP_BUY passes when phone VIP is supported, with a login session, or when
                // isQualityPurchased is false for the VIP-buy check quality. Otherwise only a
                // single-mode track with a downloaded file passes, and everything else gets
                // NEED_VIP.
                if (TrialUtils.isPhoneVipSupported() || UserInfoHelper.isLoginSession()
                        || !isQualityPurchased(music, music.getPlayableMask(), QualitySettings.getVipBuyCheckQuality())) {
                    music.markPlayable();
                    listener.onComplete();
                } else {
                    LogHelper.error("MusicChargeManager", "用户是vip但是不是车载vip");

                    if (!isBatchMode && music.hasDownloadedFile()) {
                        listener.onComplete();
                    } else {
                        listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
                    }
                }
                break;
            case SONG_BUY:
            case ALBUM_BUY:
                KwLog.logInfo("MusicChargeManager", "已经购买过数字专辑歌曲: " + music.rid + "-" + music.name);
                // Marks the music as a bought digital album track before it is marked playable.
                music.digitalAlbumBought = true;
                if (listener != null) {
                    music.markPlayable();
                    listener.onComplete();
                }
                break;
            case NO_RESOURCE:
                //无资源
                if (listener != null) {
                    // Charge types not listed here reach default, and the listener is not called.
                    listener.onError(PlayDelegate.ErrorCode.NO_RESOURCE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Routes non-batch results by operation type: the three download types go to
     * dealTsSingleDownload and SINGLE_LISTEN goes to dealTsSingleListen. Other types, or a null or
     * empty music list, end without calling the listener.
     */
    private static void dealTsChargeResult(DownloadProxy.Quality quality, AudioBookQuery chargeQuery, PlayErrorListener listener, boolean fromChargeMusic) {
        if (chargeQuery != null && chargeQuery.getMusics() != null && chargeQuery.getMusics().size() > 0) {
            switch (chargeQuery.getOperationType()) {
                case SINGLE_DOWNLOAD:
                case MUSIC_CLICK_DOWNLOAD:
                case MUSIC_AUTO_DOWNLOAD:
                    dealTsSingleDownload(quality, chargeQuery, listener);
                    break;
                case SINGLE_LISTEN:
                    dealTsSingleListen(quality, chargeQuery, listener);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 判断是否需要扣点试听，需要时发起扣点
     */
    private static boolean isDoKouDian(Music music, PlayErrorListener listener, MusicAuthResult authResult) {
        // Returns true only when a deduction request was started, in which case doKouDian will
        // answer the listener later. The track must be play-free and the login valid. The
        // configured try-listen key picks a target quality, and a deduction starts only if the
        // nearest resource to that target really has that class. Example: TYR_HR where the nearest
        // resource is not HiRes returns false, so the caller sends its own error. An unknown key
        // also returns false.
        if (!music.isPlayFree()) {
            return false;
        }

        String tryListenQuality = ServiceHub.getCacheMgr().getTryListenQuality();
        // Starts at FLUENT, so a failed resource lookup in any case leaves a quality that matches
        // none of the class tests.
        MusicQuality musicQuality = MusicQuality.FLUENT;
        KwLog.logInfo("MusicChargeManager", "扣点操作 isDoKouDian tryListenQuality " + tryListenQuality + "  musicQuality:" +
                musicQuality + "  isLogin:" + UserInfoHelper.isLoginValid() + "  isPlayFree:" + music.isPlayFree()
                + " chargeType:" + authResult.chargeType + " music:" + music.name);
        if (UserInfoHelper.isLoginValid() && music.isPlayFree()) {
            switch (tryListenQuality) {
                case "TYR_FLAC":
                    try {
                        musicQuality = music.getNearestResource(MusicQuality.LOSSLESS).quality;
                    } catch (Exception e) {
                        KwLog.logErrorWithThrowable("MusicChargeManager", " m:isDoKouDian1 ", e);
                    }

                    if (musicQuality.isLossless()) {
                        doKouDian("TYR_FLAC", listener, music);
                        return true;
                    }
                    break;

                case "TYR_SUPER_QUALITY":
                    try {
                        musicQuality = music.getNearestResource(MusicQuality.PERFECT).quality;
                    } catch (Exception e) {
                        KwLog.logError("MusicChargeManager", " m:isDoKouDian2 " + e.getMessage());
                    }
                    if (musicQuality.isPerfect()) {
                        doKouDian("TYR_SUPER_QUALITY", listener, music);
                        return true;
                    }

                    break;

                case "TYR_HR":
                    try {
                        musicQuality = music.getNearestResource(MusicQuality.HIRES).quality;
                    } catch (Exception e) {
                        KwLog.logError("MusicChargeManager", " m:isDoKouDian3  " + e.getMessage());
                    }
                    if (musicQuality.isHires()) {
                        doKouDian("TYR_HR", listener, music);
                        return true;
                    }

                    break;

                case "TYR_DOLBY":
                    try {
                        musicQuality = music.getNearestResource(MusicQuality.DB).quality;
                    } catch (Exception e) {
                        KwLog.logError("MusicChargeManager", " m:isDoKouDian4 " + e.getMessage());
                    }

                    if (musicQuality.isDolby()) {
                        doKouDian("TYR_DOLBY", listener, music);
                        return true;
                    }

                    break;

                case "TYR_REALLY_QUALITY":
                    try {
                        musicQuality = music.getNearestResource(MusicQuality.ZPLY).quality;
                    } catch (Exception e) {
                        KwLog.logError("MusicChargeManager", " m:isDoKouDian5  " + e.getMessage());
                    }

                    // This key accepts both the Zply and ZplyPlus classes.
                    if (musicQuality.isZply() || musicQuality.isZplyPlus()) {
                        doKouDian("TYR_REALLY_QUALITY", listener, music);
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }

        return false;
    }

    /**
     * Fetches a try token for the rid using the config key and answers the listener from the
     * callback. Data with a child token completes; missing data or a missing child gives NEED_VIP.
     * A failure with code -105 gives NO_POINT, and any other failure gives NEED_VIP.
     */
    private static void doKouDian(String configFrom, final PlayErrorListener listener, final Music music) {
        KwApiV2.fetchTryToken(configFrom, music.rid, new ResultCallback<TryToken>() {
            @Override
            public void onResult(ApiResult<TryToken> result) {
                KwLog.logInfo("MusicChargeManager", "扣点操作 doKouDian:" + result.isSuccess()
                        + " " + result.getMessage() + "  " + result.getCode() + " music:" + music.name);
                if (result.isSuccess()) {
                    if (result.getData() != null) {
                        TryToken tryTokenInfo = result.getData();
                        // Example: points 10 with cost 3 stores 7 remaining; cost 12 gives -2,
                        // which is stored as 0.
                        int residuePoint = points - tryTokenInfo.getCostPoints();
                        KwLog.logInfo("MusicChargeManager", "扣点操作 remainingPoints:" + residuePoint);
                        ServiceHub.getCacheMgr().setRemainingPoints(residuePoint < 0 ? 0 : residuePoint);
                        TryTokenInfoChild tryTokenChild = tryTokenInfo.getTryTokenInfoChild();
                        if (tryTokenChild != null) {
                            KwLog.logInfo("MusicChargeManager", "扣点操作 tryTokenInfo.getTryTokenInfoChild():" + tryTokenChild);
                            // The same serialized child is stored as both token and tryToken, and
                            // the child's data is kept separately.
                            String tryToken = SerializeUtils.serialize(tryTokenChild);
                            music.token = tryToken;
                            music.tryToken = tryToken;
                            music.tryTokenData = tryTokenChild.getData();
                            music.pointDeducted = true;
                            KwLog.logInfo("MusicChargeManager", "扣点操作 扣点成功 music:" + music.name);
                            if (listener != null) {
                                listener.onComplete();
                            }

                        } else {
                            if (listener != null) {
                                listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
                        }
                    }
                } else {
                    // The constant is compared first so that a null result code simply counts as a
                    // non-match.
                    if ("-105".equals(result.getCode())) {
                        if (listener != null) {
                            listener.onError(PlayDelegate.ErrorCode.NO_POINT);
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fits a requested quality to the track's resources and records how it was limited on the
     * music. A null quality returns Q_LOW. needDowngradeToHigh forces HIGHQUALITY first. If the
     * best or lowest resource is missing, the quality from that step is returned as is.
     * Comparisons use DownloadProxy.Quality ordinals.
     */
    private static DownloadProxy.Quality dealWithMusicQualityDown(Music music, DownloadProxy.Quality quality) {
        KwLog.logInfo("MusicChargeManager", "playProcess -> dealWithMusicQualityDown: quality " + quality + " music: " + music.name);

        if (quality == null) {
            KwLog.logError("MusicChargeManager", "playProcess -> dealWithMusicQualityDown: quality null");
            return DownloadProxy.Quality.Q_LOW;
        }

        if (QualitySettings.needDowngradeToHigh(quality, music)) {
            KwLog.logInfo("MusicChargeManager", "playProcess -> dealWithMusicQualityDown 降品到 高品去播放");
            music.setLimitQualityMode(Music.LimitQualityMode.DOWN_COMPATIBLE);
            music.setLimitQuality(MusicQuality.HIGHQUALITY);
            quality = QualitySettings.toDownloadQuality(MusicQuality.HIGHQUALITY);
        }

        NetResource maxQulity = music.getBestResource(); //获取最高音质,用于判断是否需要降品
        NetResource minQulity = music.getLowestResource(); //获取最低音质,用于判断是否需要升品
        if (maxQulity != null && minQulity != null) {
            DownloadProxy.Quality qualityMax = QualitySettings.toDownloadQuality(maxQulity.quality);
            DownloadProxy.Quality qualityMin = QualitySettings.toDownloadQuality(minQulity.quality);

            //先判断是否要降品
            if (qualityMax != null && qualityMax.ordinal() < quality.ordinal()) {
                KwLog.logInfo("MusicChargeManager", "playProcess -> 设置的音质比最高音质高:" + quality + " 降级为:" + qualityMax);
                music.setLimitQualityMode(Music.LimitQualityMode.DOWN_COMPATIBLE);
                music.setLimitQuality(maxQulity.quality);
                quality = qualityMax;
            } else {
                if (qualityMin != null && qualityMin.ordinal() > quality.ordinal()) {
                    KwLog.logInfo("MusicChargeManager", "playProcess -> 设置的音质比最低音质低:" + quality + " 升级为:" + qualityMin);
                    music.setLimitQualityMode(Music.LimitQualityMode.UP_COMPATIBLE);
                    music.setLimitQuality(minQulity.quality);
                } else {
                    // Inside the range, an exact resource returns its own quality and leaves the
                    // limit mode untouched. Otherwise the nearest resource is used, or the lowest
                    // resource when there is no nearest one, marked DOWN_COMPATIBLE.
                    NetResource playResource = music.getExactResource(QualitySettings.toMusicQuality(quality));
                    NetResource playResourceDown = music.getNearestResource(QualitySettings.toMusicQuality(quality));
                    if (playResource != null) { // 该音质是否可播
                        quality = QualitySettings.toDownloadQuality(playResource.quality);
                        return quality;
                    }
                    if (playResourceDown != null) {
                        qualityMin = QualitySettings.toDownloadQuality(playResourceDown.quality);
                    } else {
                        if (qualityMin == null) {
                            qualityMin = quality;
                        }
                    }

                    KwLog.logInfo("MusicChargeManager", "playProcess -> 没有设定的音质:" + quality + " 降级为:" + qualityMin);
                    music.setLimitQualityMode(Music.LimitQualityMode.DOWN_COMPATIBLE);
                    music.setLimitQuality(QualitySettings.toMusicQuality(qualityMin));
                }
                // Shared by the up-compatible case and the fallback case; both return qualityMin.
                quality = qualityMin;
            }
        }

        return quality;
    }

    /**
     * Returns true only when login is needed and a listener is present to receive NEED_LOGIN. With
     * a null listener it returns false, so callers go on as if no login were needed.
     */
    private static boolean checkNeedLogin(PlayErrorListener listener, boolean isPlayFree) {
        if (StrongLoginManager.getInstance().needLogin(isPlayFree)) {
            KwLog.logInfo("MusicChargeManager", "checkMusicBeforePlay play need login ");
            if (listener != null) {
                listener.onError(PlayDelegate.ErrorCode.NEED_LOGIN);
                return true;
            }
        }
        return false;
    }

    /**
     * The mask holds a switch bit at ordinal+3 and a playable bit at ordinal+19, and both must be
     * set. Example: ordinal 2 needs bits 5 and 21. A mask of 0 is always false.
     */
    public static boolean isQualityAvailable(Music music, int supportMask, MusicQuality quality) {
        if (supportMask == 0) {
            return false;
        }
        if (BitUtils.getBit(supportMask, quality.ordinal() + 3) == 0) {
            return false;
        }
        return BitUtils.getBit(supportMask, quality.ordinal() + 16 + 3) == 1;
    }

    /****
     * 低位为对应音质的开关，偏移16位后为该音质是否可播放
     */
    public static boolean isQualityPurchased(Music music, int playableMask, MusicQuality quality) {
        // Example: ordinal 3 reads the switch bit 2 and the playable bit 18; a zero mask returns
        // false at once.
        if (playableMask == 0) {
            return false;
        }

        if (BitUtils.getBit(playableMask, quality.ordinal() - 1) == 0) {
            return false;
        } else {
            return BitUtils.getBit(playableMask, quality.ordinal() + 16 - 1) == 1;
        }
    }

    /**
     * When quality info is incomplete (no best resource, at most one resource, or a best bitrate
     * of 0), the qualities are fetched first and the verdict runs in the task's callback. A fetch
     * failure gives FETCH_SOURCE_FAILD. Otherwise the verdict runs at once.
     */
    private static void checkQualityAndDeal(final Music music, final boolean b, final int pos, final AudioBookQuery chargeQuery, final PlayErrorListener listener) {
        if (music.getBestResource() == null || music.getResources().size() <= 1 || music.getBestResource().bitrate == 0) {
            MusicQualityTask qualityTask = new MusicQualityTask();
            qualityTask.requestQuality(music, new MusicQualityTask.QualityCallback() {
                @Override
                public void onSuccess() {
                    dealQualityResult(music, (ChargeResultWithMusics) chargeQuery, listener);
                }

                @Override
                public void onFailure() {
                    if (listener != null) {
                        listener.onError(PlayDelegate.ErrorCode.FETCH_SOURCE_FAILD);
                    }
                }
            });
        } else {
            dealQualityResult(music, (ChargeResultWithMusics) chargeQuery, listener);
        }
    }

    /**
     * Download verdict for the first music. The listener must be non-null. An empty list, a null
     * first music or invalid authInfo give ERROR_INVALID. No authInfo, or no auth entry for the
     * query's quality (not the quality parameter), completes.
     */
    private static void dealTsSingleDownload(DownloadProxy.Quality quality, AudioBookQuery chargeQuery, final PlayErrorListener listener) {
        List<Music> originalMusics = chargeQuery.getMusics();
        if (originalMusics == null || originalMusics.isEmpty()) {
            KwLog.logError("MusicChargeManager", "dealTsSingleDownload originalMusics is empty");
            listener.onError(PlayDelegate.ErrorCode.ERROR_INVALID);
            return;
        }

        final Music music = originalMusics.get(0);
        if (music != null) {
            if (music.authInfo != null && !music.authInfo.isValid()) {
                listener.onError(PlayDelegate.ErrorCode.ERROR_INVALID);
                return;
            }
        }

        if (music == null) {
            listener.onError(PlayDelegate.ErrorCode.ERROR_INVALID);
            return;
        }

        if (music.authInfo == null) {
            listener.onComplete();
        } else {
            MusicAuthResult authResult = music.authInfo.getPlayAuthResult(chargeQuery.getQuality());
            if (authResult == null) {
                listener.onComplete();
                return;
            }

            // VIP kinds give NEED_TS_VIP, SONG and ALBUM give their purchase errors, and the free
            // or bought kinds complete; other types leave the listener uncalled.
            switch (authResult.chargeType) {
                case VIP:
                case ALBUM_VIP:
                case SONG_VIP:
                    listener.onError(PlayDelegate.ErrorCode.NEED_TS_VIP);
                    break;
                case SONG:
                    listener.onError(PlayDelegate.ErrorCode.NEED_SING_SONG);
                    break;
                case ALBUM:
                    listener.onError(PlayDelegate.ErrorCode.NEED_ALBUM);
                    break;
                case FREE:
                case VIP_BUY:
                case SONG_BUY:
                case ALBUM_BUY:
                    listener.onComplete();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Listen verdict for the first music, read at the clamped quality passed in. An empty list or
     * a null first music is only logged, and the listener is not called.
     */
    private static void dealTsSingleListen(DownloadProxy.Quality quality, AudioBookQuery chargeQuery, PlayErrorListener listener) {

        List<Music> originalMusics = chargeQuery.getMusics();
        if (originalMusics == null || originalMusics.isEmpty()) {
            KwLog.logError("MusicChargeManager", "dealTsSingleListenSuccess musics is null or empty");
            return;
        }

        final Music music = originalMusics.get(0);
        if (music == null) {
            KwLog.logError("MusicChargeManager", "dealTsSingleListenSuccess first music is null");
            return;
        }

        MusicAuthResult authResult = music.authInfo.getPlayAuthResult(quality);
        KwLog.logInfo("MusicChargeManager", "dealTsSingleListenSuccess music" +
                music.name + "  chargeType:" + authResult.chargeType + ",result.vipSt:" + authResult.vipStatus);
        // Among the VIP kinds only VIP is matched here (502 gives NEED_SUPER_VIP). FREE passes
        // unless needTsVip is set. VIP_BUY and SONG_BUY are marked playable. Any other type,
        // including ALBUM_BUY, reaches default and gets no callback.
        switch (authResult.chargeType) {
            case VIP:
                if (authResult.vipStatus == 502) {
                    listener.onError(PlayDelegate.ErrorCode.NEED_SUPER_VIP);
                } else {
                    listener.onError(PlayDelegate.ErrorCode.NEED_TS_VIP);
                }
                break;
            case SONG:
                listener.onError(PlayDelegate.ErrorCode.NEED_SING_SONG);
                break;
            case ALBUM:
                listener.onError(PlayDelegate.ErrorCode.NEED_ALBUM);
                break;
            case FREE:
                if (music.authInfo.needTsVip()) {
                    listener.onError(PlayDelegate.ErrorCode.NEED_TS_VIP);
                } else {
                    music.markPlayable();
                    listener.onComplete();
                }
                break;
            case VIP_BUY:
            case SONG_BUY:
                music.markPlayable();
                listener.onComplete();
                break;
            default:
                break;
        }
    }

    /**
     * Sets the total that doKouDian subtracts costs from; the cached remaining points change only
     * after a later deduction.
     */
    public static void setPoints(int allPoints) {
        points = allPoints;
    }
}
