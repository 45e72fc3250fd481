package cn.zenrevik.open.inner;

import cn.zenrevik.base.bean.AppConfig;
import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.SystemInfo;
import cn.zenrevik.base.bean.UidSidInfo;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SearchDirectInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.StartUpConfig;
import cn.zenrevik.mod.userinfo.login.FeedbackQrCode;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiRequest;
import cn.zenrevik.open.base.ArtistTypeV2;
import cn.zenrevik.open.base.CollectStatusType;
import cn.zenrevik.open.base.FetchSongListType;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.SortArtistAlbumType;

import java.util.List;

import app.list.request.ItemListParam;
import app.list.request.ItemQueryParam;
import app.list.request.PageQueryParam;
import app.list.request.TrackMetaParam;
import app.list.request.TrackSummaryParam;

import model.AlbumDetail;
import model.ArtistInfo2;
import model.CollectStatus;
import model.CrossClientPlayInfo;
import model.CrossClientPlayRequest;
import model.CrossClientPlayResult;
import model.PayBarInfo;
import model.PaySwitchInfo;
import model.TryInfo;
import model.TryToken;
import voice.BaseJsonParser;

/**
 * ContentApi is aimed to provide api for media relative info
 *
 */
public interface ContentApi {

    /**
     * 专辑列表
     */
    ApiRequest fetchAlbumList(ResultCallback<List<AlbumInfo>> listener);

    /**
     * 专辑推荐
     */
    ApiRequest fetchAlbumRecommend(ResultCallback<List<AlbumInfo>> listener);



    /**
     * 获取字符串列表
     */
    ApiRequest fetchStringList(int rn, final ResultCallback<List<String>> listener);

    /**
     * 获取歌单列表
     * @param id              ID
     * @param offset          请求的列表偏移量
     * @param size            请求的单页列表大小
     * @param resultCallback  用于处理歌单列表结果的回调
     * @return 返回当前加载的请求
     */
    ApiRequest fetchSongListsById(long id, int offset, int size, ResultCallback<KwList<SongListInfo>> resultCallback);

    /**
     * 获取歌单信息
     * @param id              歌单 ID
     * @param resultCallback  用于处理歌单结果的回调
     * @return 返回当前加载的请求
     */
    ApiRequest fetchSongListById(long id, ResultCallback<SongListInfo> resultCallback);

    /**
     * 获取歌单列表
     * @param resultCallback 用于处理歌单结果的回调
     * @return 返回当前加载的请求
     */
    ApiRequest fetchSongLists(ResultCallback<KwList<SongListInfo>> resultCallback);

    /**
     * 搜索歌单列表
     *
     * @param name   歌单名
     * @param offset 请求的列表偏移量
     * @param size   请求的单页列表大小
     * @param resultCallback 用于处理歌单结果的回调
     * @return 返回当前搜索的请求
     */
    ApiRequest searchSongLists(String name, int offset, int size, ResultCallback<KwList<SongListInfo>> resultCallback);

    /**
     * 获取歌单详情
     * @param id 歌单 ID
     * @return 返回当前加载的请求
     */
    ApiRequest fetchSongListDetail(long id, ResultCallback<SongListInfo> resultCallback);

    /**
     * 获取歌单歌曲
     * @param content        歌单 {@link SongListInfo}
     * @param offset         请求的列表偏移量
     * @param reqsize        请求的歌曲数量
     * @param type           歌曲类型
     * @param listener       用于处理歌单结果的回调
     * @return 返回当前加载的请求
     */
    ApiRequest fetchSongListMusics(SongListInfo content, int offset, int reqsize, FetchSongLitMusicType type, ResultCallback<KwList<Music>> listener);

    /**
     * 获取歌单歌曲
     * @param id       歌单 ID
     * @param offset   请求的列表偏移量
     * @param reqsize  请求的歌曲数量
     * @param type           歌曲类型
     * @param listener 用于处理歌单结果的回调
     * @return 返回当前加载的请求
     */
    @Deprecated
    ApiRequest fetchSongListMusicsOld(long id, int offset, int reqsize, FetchSongLitMusicType type, ResultCallback<KwList<Music>> listener);

    /**
     * 搜索歌手列表
     * @param keyword  关键词
     * @param offset   起始位置
     * @param reqsize 数据最大长度
     * @param listener 用于处理搜索结果的回调
     * @return 返回搜索歌手列表的请求结果。
     */
    ApiRequest searchArtists(String keyword, int offset, int reqsize, ResultCallback<KwList<ArtistInfo>> listener);

    /**
     * 搜索歌手列表
     * @param code    歌手类型
     * @param category 歌手分类
     * @param offset  起始位置
     * @param reqsize 数据最大长度
     * @param listener 用于处理搜索结果的回调
     * @return 返回搜索歌手列表的请求结果。
     */
    ApiRequest searchArtistsByType(ArtistTypeV2 code, String category, int offset, int reqsize, ResultCallback<KwList<ArtistInfo>> listener);

    /**
     * 通过关键词获取歌手列表
     * @param keyword 关键词
     * @param nextid 下一页的标识
     * @param reqsize 数据最大长度
     * @param listener 用于处理搜索结果的回调
     * @return 返回搜索歌手列表的请求结果。
     */
    ApiRequest fetchArtistsByKeyword(String keyword, int nextid, int reqsize, ResultCallback<KwList<ArtistInfo>> listener);

    /**
     * 获取艺术家类型。
     * @param listener 用于处理结果的回调
     * @return 返回当前加载的请求
     */
    ApiRequest fetchArtistCategoryPage(ResultCallback<KwList<ArtistCategoryInfo>> listener);

    /**
     * 获取指定类型的艺术家
     * @param code     艺术家类型
     * @param category 艺术家分类
     * @param size     请求的单页列表大小
     * @param listener 用于处理结果的回调
     * @return 返回指定类型艺术家的请求
     */
    ApiRequest fetchArtistsByType(ArtistTypeV2 code, String category, int pn, int size, ResultCallback<KwList<ArtistInfo>> listener);

    /**
     * 获取艺术家类别
     */
    ApiRequest fetchArtistCategories(ResultCallback<KwList<ArtistCategoryInfo>> listener);

    /**
     * 获取专辑列表
     */
    ApiRequest fetchAlbumsAll(ResultCallback<List<AlbumInfo>> listener);

    /**
     * 获取专辑列表(分页)
     * @param page     分页参数
     * @param size     分页大小
     * @param listener 用于处理专辑数据的回调
     **/
    ApiRequest fetchAlbumsPage(int page, int size, final ResultCallback<List<AlbumInfo>> listener);

    /**
     * Every method here returns an ApiRequest and takes its ResultCallback last; the callback's
     * type argument is the result type.
     */
    ApiRequest fetchHomeInfo(ResultCallback<PaySwitchInfo> resultCallback);

    ApiRequest fetchDefaultInfo(ResultCallback<CrossClientPlayInfo> resultCallback);

    /**
     * 获取排行榜歌曲
     * @param billboard      排行榜
     * @param offset         分页偏移量
     * @param size           分页大小
     * @param resultCallback 用于处理结果的回调
     * @return 返回当前加载的请求
     */
    ApiRequest fetchBillboardMusics(BillboardInfo billboard, int offset, int size, ResultCallback<KwList<Music>> resultCallback);

    /**
     * 获取排行榜歌曲
     * @param billboardInfo  排行榜信息 {@link BillboardInfo}
     * @param offset         分页偏移量
     * @param size           分页大小
     * @param resultCallback 回调函数
     */
    ApiRequest fetchBillboardMusicsPage(BillboardInfo billboardInfo, int offset, int size, ResultCallback<KwList<Music>> resultCallback);

    /**
     * 请求多个榜的信息
     *
     *@param bangids bid的列表
     */
    ApiRequest fetchBillboardsByIds(long[] bangids, ResultCallback<List<BillboardInfo>> resultCallback);

    /**
     * 请求多个榜的信息
     * @param ids 多个排行榜的 id
     */
    ApiRequest fetchBillboards(long[] ids, ResultCallback<List<BillboardInfo>> resultCallback);

    /**
     * 获取分类歌单数据(分页)
     * @param type       歌单类型
     * @param page       分页参数
     * @param size       分页大小
     * @param callback   用于处理歌单数据的回调
     **/
    ApiRequest fetchSongListsByType(FetchSongListType type, int page, int size, final ResultCallback<KwList<SongListInfo>> callback);

    /**
     * 获取电台列表
     * @param page     分页参数
     * @param size     分页大小
     * @param listener 电台列表内容回调
     **/
    ApiRequest fetchRadios(int page, int size, final ResultCallback<List<RadioInfo>> listener);

    /**
     * 获取电台列表
     * @param page     分页参数
     * @param size     分页大小
     * @param callback 电台列表内容回调
     **/
    ApiRequest fetchRadiosPage(int page, int size, final ResultCallback<List<RadioInfo>> callback);

    /**
     * 获取分类列表信息
     * @param recommendCallback 回调数据
     **/
    ApiRequest fetchCategoryLists(final ResultCallback<List<KwList<CategoryListInfo>>> recommendCallback);

    /**
     * 获取直接搜索信息
     * @param key                用于搜索的关键字
     * @param searchDirectInfoCB 直接搜索内容回调
     **/
    ApiRequest fetchSearchDirect(final String key, final ResultCallback<List<SearchDirectInfo>> searchDirectInfoCB);

    /**
     * The Boolean result arrives through listener.
     */
    ApiRequest checkByKey(String id, int type, final ResultCallback<Boolean> listener);

    ApiRequest fetchBanners(ResultCallback<List<ItemListParam>> resultCallback);

    /**
     * The callback receives one UidSidInfo.
     */
    ApiRequest fetchDetailByKey(final String key, final ResultCallback<UidSidInfo> callback);

    ApiRequest fetchItemByKey(final String key, final long id, final ResultCallback<TryToken> cb);

    ApiRequest fetchListItems(ResultCallback<List<ItemQueryParam>> listener);

    ApiRequest fetchTopics(final ResultCallback<List<PageQueryParam>> resultCallback);

    ApiRequest fetchListsByType(int pn, int rn, int type, final ResultCallback<List<TrackMetaParam>> resultCallback);

    ApiRequest fetchRankedItems(int pn, int rn, int id, final ResultCallback<List<TrackSummaryParam>> resultCallback);


    /**
     * Pages by page number and page size.
     */
    ApiRequest fetchMusicsByAlbumId(long id, int pn, int rn, final ResultCallback<KwList<Music>> listener);

    /**
     * 获取启动配置
     * @return 返回当前加载的请求
     */
    ApiRequest fetchStartUpConfig(ResultCallback<StartUpConfig> listener);

    ApiRequest fetchVideoInfo(ResultCallback<TryInfo> listener);

    /**
     * setCollectStatus and fetchCollectStatus both take a CollectStatusType and a long id, and both
     * report a CollectStatus.
     */
    ApiRequest setCollectStatus(CollectStatusType type, long id, ResultCallback<CollectStatus> callback);

    ApiRequest fetchCollectStatus(CollectStatusType type, long id, ResultCallback<CollectStatus> resultCallback);

    /**
     * The whole request is the CrossClientPlayRequest; the result comes back as a single
     * CrossClientPlayResult.
     */
    ApiRequest fetchByRequest(CrossClientPlayRequest request, ResultCallback<CrossClientPlayResult> listener);

    /**
     * 音乐搜索
     * @return 返回当前加载的请求
     */
    ApiRequest searchMusics(String keyword, String artist, String album, int page, int size, ResultCallback<KwList<Music>> callback);

    /**
     * 获取歌手详情
     * @param artistId 歌手 ID
     * @return 返回当前加载的请求
     */
    ApiRequest fetchArtistDetail(long artistId, ResultCallback<ArtistInfo> callback);

    /**
     * 获取专辑详情
     * @param albumId  专辑 ID
     * @return 返回当前加载的请求
     */
    ApiRequest fetchAlbumInfo(long albumId, ResultCallback<AlbumInfo> callback);

    /**
     * 获取专辑歌曲
     * @param albumId  专辑 ID
     * @return 返回当前加载的请求
     */
    ApiRequest fetchMusicsPaged(long albumId , int offset , int size , boolean data , ResultCallback<KwList<Music>> callback);

    /**
     * 获取专辑歌曲
     * @param mAlbumInfo  专辑
     * @return 返回当前加载的请求
     */
    ApiRequest fetchAlbumMusics(AlbumInfo mAlbumInfo , int page , int pageLoadSize, ResultCallback<KwList<Music>> callback);

    /**
     * 获取多个专辑信息
     * @param albumIds 专辑 ID 数组
     * @return 返回当前加载的请求
     */
    ApiRequest fetchAlbumsByIds(long[] albumIds, ResultCallback<List<AlbumInfo>> callback);

    /**
     * Same signature as fetchAlbumInfo: one long album id in, one AlbumInfo out.
     */
    ApiRequest fetchAlbumById(long albumId, ResultCallback<AlbumInfo> callback);

    /**
     * Pages by page and size, whereas several methods here take an offset instead; pass the kind
     * each signature names.
     */
    ApiRequest fetchAlbumsByName(String albumName, int page, int size, ResultCallback<KwList<AlbumInfo>> callback);

    /**
     * 获取专辑详情
     * @param albumInfo 专辑信息
     * @return 返回当前加载的请求
     */
    ApiRequest fetchAlbumDetail(AlbumInfo albumInfo, ResultCallback<AlbumDetail> callback);

    /**
     * id is a String and type an int; the only result is a Boolean.
     */
    ApiRequest checkByName(String id, int type, ResultCallback<Boolean> callback);

    /**
     * 获取登陆用户信息
     */
    ApiRequest fetchUserInfo(String key, ResultCallback<FeedbackQrCode> callback);

    /**
     * fetchTagsByTrack, fetchTagsById and fetchTagsByAlbum each take one long and return a List of
     * ArtistInfo2.
     */
    ApiRequest fetchTagsByTrack(long id, ResultCallback<List<ArtistInfo2>> callback);

    ApiRequest fetchTagsById(long id, ResultCallback<List<ArtistInfo2>> callback);

    ApiRequest fetchTagsByAlbum(long id, ResultCallback<List<ArtistInfo2>> listener);

    /**
     * condition is an int sent with the album String; the result is a Boolean.
     */
    ApiRequest checkFavorite(String album, int condition, ResultCallback<Boolean> listener);

    /**
     * Same signature as fetchArtistDetail: a long artist id in, one ArtistInfo out.
     */
    ApiRequest fetchArtistById(long artistId, ResultCallback<ArtistInfo> listener);

    /**
     * Returns a plain List rather than a KwList, unlike most music fetches in this interface.
     */
    ApiRequest fetchMusicsByAlbum(long id, final int count, final ResultCallback<List<Music>> listener);

    /**
     * fetchArtistMusics and fetchArtistMusicsSorted have the same parameter types.
     */
    ApiRequest fetchArtistMusics(ArtistInfo artistInfo, SortArtistAlbumType type, int pn, int rn, final ResultCallback<KwList<Music>> resultCallback);

    ApiRequest fetchArtistMusicsSorted(ArtistInfo artist, SortArtistAlbumType type, int pn, int rn, ResultCallback<KwList<Music>> listener);

    /**
     * Returns one Music, while fetchMusicsByIds takes a long array and returns a List.
     */
    ApiRequest fetchMusicById(long id, final ResultCallback<Music> listener);

    ApiRequest fetchMusicsPage(int pn, int rn, ResultCallback<List<Music>> listener);

    ApiRequest fetchVinylDetail(ResultCallback<BaseJsonParser> listener);

    /**
     * fetchMusicsByTag, fetchMusicsByRank and fetchMusicsByCategory each take a single int and
     * return a KwList of Music.
     */
    ApiRequest fetchMusicsByTag(int pn, final ResultCallback<KwList<Music>> resultCallback);

    ApiRequest fetchMusicsByRank(int pn, final ResultCallback<KwList<Music>> callback);

    ApiRequest fetchMusicsByCategory(int pn, final ResultCallback<KwList<Music>> listener);

    /**
     * Takes pn and rn as two ints after the long id and returns a plain List.
     */
    ApiRequest fetchMusicsById(long id, int pn, int rn, ResultCallback<List<Music>> listener);

    ApiRequest fetchMusicsByIds(long[] musicId, ResultCallback<List<Music>> listener);

    /**
     * The callback receives one AppConfig.
     */
    ApiRequest fetchItemByType(int type, ResultCallback<AppConfig> callback);

    /**
     * name, artist and album are Strings, next to the int page and size.
     */
    ApiRequest fetchMusicsByKeyword(String name, String artist, String album, int pn, int rn, ResultCallback<KwList<Music>> listener);

    /**
     * fetchStringsByName, fetchStringsByCode and fetchStringsByKey all return a List of String,
     * keyed by a String, an int and a String.
     */
    ApiRequest fetchStringsByName(String keyword, ResultCallback<List<String>> listener);

    ApiRequest fetchStringsByCode(int rn, ResultCallback<List<String>> listener);

    ApiRequest fetchStringsByKey(String keyword, ResultCallback<List<String>> listener);

    ApiRequest fetchHiResZones(ResultCallback<List<HiResZone>> callback);

    ApiRequest fetchItemsByName(String name, ResultCallback<List<PayBarInfo>> callback);

    /**
     * Checks an ArtistInfo together with an int type and reports only a Boolean.
     */
    ApiRequest checkArtistFollowed(ArtistInfo artist, int action, ResultCallback<Boolean> callback);

    ApiRequest fetchSongListsByName(String name, int offset, int size, ResultCallback<KwList<SongListInfo>> callback);

    /**
     * Returns VipSongListInfo items, not SongListInfo, though it takes an id, offset and size like
     * fetchSongListsById.
     */
    ApiRequest fetchVipSongLists(long id, int offset, int size, ResultCallback<KwList<VipSongListInfo>> callback);

    ApiRequest fetchLatestInfo(ResultCallback<SystemInfo> callback);

    /**
     * fetchBillboardsV2 and fetchBillboardsV2Page have identical signatures; both take offset and
     * size and return BillboardInfoV2.
     */
    ApiRequest fetchBillboardsV2(int offset, int size, ResultCallback<List<BillboardInfoV2>> callback);

    ApiRequest fetchBillboardsV2Page(int offset, int size, ResultCallback<List<BillboardInfoV2>> callback);

    /**
     * rn is an int and the result is a plain List of Music.
     */
    ApiRequest fetchMusicsByType(int rn, ResultCallback<List<Music>> callback);
}
