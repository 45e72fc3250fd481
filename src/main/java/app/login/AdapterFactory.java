/*
 * Maps each list request to the parser or loader that will read its response, by running one long
 * chain of type checks in which the first matching branch wins, so the order of the branches
 * decides which parser a request gets if it matches more than one type. Paged request types are
 * usually turned into their non-paged counterpart first, so one parser serves both forms. Cloud
 * requests are routed inside their own nested chain. A few types pick their parser from a field of
 * the request. Requests that no branch matches go to an optional static fallback resolver, and
 * otherwise produce null.
 */
package app.login;

import androidx.annotation.Nullable;

import cn.zenrevik.open.base.PurchasedType;

import cloudrequest.ChangedMusicListRequest;
import cloudrequest.CloudRequest;
import cloudrequest.FavoriteStateRequest;
import cloudrequest.MusicIdsRequest;
import cloudrequest.MusicListDetailRequest;
import cloudrequest.MusicListOperationRequest;
import cloudrequest.PagedChangedMusicListRequest;
import cloudrequest.PagedMusicIdsRequest;
import cloudrequest.PagedMusicListOperationRequest;
import cloudrequest.PagedMusicListSyncRequest;
import cloudrequest.PagedUserMusicListRequest;
import cloudrequest.TaggedCloudRequest;
import cloudrequest.UserMusicListRequest;

import cloudloader.CloudListLoader;
import cloudloader.CloudOperationBatchLoader;
import cloudloader.CloudOperationLoader;
import cloudloader.FavoriteStateLoader;
import cloudloader.MusicListDetailLoader;
import cloudloader.UserMusicListLoader;

import app.list.request.AlbumArtistParam;
import app.list.request.AlbumDetailRequest;
import app.list.request.AlbumIdRequest;
import app.list.request.AlbumListParam;
import app.list.request.AlbumRequest;
import app.list.request.AlbumSearchRequest;
import app.list.request.AllPayBase64CodeRequest;
import app.list.request.AllPayConfigRequest;
import app.list.request.AllPayUserInfoRequest;
import app.list.request.AllSearchParam;
import app.list.request.AntiStealingMvRequest;
import app.list.request.ArtistDetailParam;
import app.list.request.ArtistIdRequest;
import app.list.request.ArtistListParam;
import app.list.request.ArtistListPagedRequest;
import app.list.request.ArtistListRequest;
import app.list.request.ArtistSearchPagedRequest;
import app.list.request.ArtistSearchRequest;
import app.list.request.BareParam;
import app.list.request.BaseTaskRequest;
import app.list.request.BatchDeleteRequest;
import app.list.request.BatchDeleteSongsTask;
import app.list.request.BillboardDetailRequest;
import app.list.request.BillboardIdParam;
import app.list.request.BillboardListPagedRequest;
import app.list.request.BillboardListRequest;
import app.list.request.BillboardListRequest2;
import app.list.request.BillboardMusicPagedRequest;
import app.list.request.BillboardSongsRequest;
import app.list.request.BlankChainRequest;
import app.list.request.BlankListRequest;
import app.list.request.ChildrenSongListRequest;
import app.list.request.ClassifyRecommendRequest;
import app.list.request.CollectRequest;
import app.list.request.CollectStatusParam;
import app.list.request.CollectedCountParam;
import app.list.request.CountParam;
import app.list.request.TorroLiaPlayGetParam;
import app.list.request.CursorPageParam;
import app.list.request.DailyDiscoveryParam;
import app.list.request.DailyHotRequest;
import app.list.request.DailyNewRequest;
import app.list.request.DailyRecommendRequest;
import app.list.request.DailyReviewRequest;
import app.list.request.DefaultListRequest;
import app.list.request.DirectSearchParam;
import app.list.request.DurationParam;
import app.list.request.EmptyBaseRequest;
import app.list.request.EmptyMusicRequest;
import app.list.request.EmptyPagedRequest;
import app.list.request.EmptyParam;
import app.list.request.FallbackRequest;
import app.list.request.FiveOneAlbumParam;
import app.list.request.HiresZoneRequest;
import app.list.request.HolidaySongListRequest;
import app.list.request.IdArrayParam;
import app.list.request.IdArrayRequest;
import app.list.request.IdPagedRequest;
import app.list.request.IndexParam;
import app.list.request.IntParamRequest;
import app.list.request.ItemListParam;
import app.list.request.ItemQueryParam;
import app.list.request.KeywordPagedRequest;
import app.list.request.KeywordRequest;
import app.list.request.ListIdRequest;
import app.list.request.ListRequest;
import app.list.request.LyricPagedRequest;
import app.list.request.LyricRequest;
import app.list.request.ModifyOperationParam;
import app.list.request.NameParam;
import app.list.request.NewSongListParam;
import app.list.request.OffsetLimitParam;
import app.list.request.OperationRequest;
import app.list.request.OperationRequest2;
import app.list.request.OptionalPagingParam;
import app.list.request.PageParamsRequest;
import app.list.request.PageQueryParam;
import app.list.request.PagedAllSearchParam;
import app.list.request.PagedArtistDetailParam;
import app.list.request.PagedArtistListParam;
import app.list.request.PagedBillboardIdParam;
import app.list.request.PagedCursorPageParam;
import app.list.request.PagedEmptyParam;
import app.list.request.PagedIndexParam;
import app.list.request.PagedModifyOperationParam;
import app.list.request.PagedPlainParam;
import app.list.request.PagedPlaylistSearchParam;
import app.list.request.PagedResourceDetailParam;
import app.list.request.PagedResourceIdParam;
import app.list.request.PagedSimpleParam;
import app.list.request.PagedSongListParam;
import app.list.request.PagingRequest;
import app.list.request.ParamPairRequest;
import app.list.request.PayBarSwitchParam;
import app.list.request.PayQualitySwitchParam;
import app.list.request.PaySwitchParam;
import app.list.request.PlaceholderRequest;
import app.list.request.PlainParam;
import app.list.request.PlainRequest;
import app.list.request.PlaylistSearchParam;
import app.list.request.PositionParam;
import app.list.request.PurchasedTypeRequest;
import app.list.request.RadioItemParam;
import app.list.request.RadioMusicListRequest;
import app.list.request.RadioMusicRequest;
import app.list.request.RadioParam;
import app.list.request.RadioRequest;
import app.list.request.RadioRequest2;
import app.list.request.RadioSearchParam;
import app.list.request.RadioSimpleRequest;
import app.list.request.RankIdRequest;
import app.list.request.RecommendRequest;
import app.list.request.ResourceDetailParam;
import app.list.request.ResourceIdParam;
import app.list.request.ResultRequest;
import app.list.request.SearchMusicAccurate;
import app.list.request.SearchQueryRequest;
import app.list.request.SearchRequest;
import app.list.request.SimpleRequest;
import app.list.request.SongIdListRequest;
import app.list.request.SongIdRequest;
import app.list.request.SongListRequest;
import app.list.request.StartUpConfigRequest;
import app.list.request.StubRequest;
import app.list.request.TagSongListParam;
import app.list.request.TextFilterRequest;
import app.list.request.TextOnlyParam;
import app.list.request.TextRequest;
import app.list.request.TitleRequest;
import app.list.request.TrackIdRequest;
import app.list.request.TrackMetaParam;
import app.list.request.TrackSummaryParam;
import app.list.request.TryTokenRequest;
import app.list.request.VipSongListRequest;
import app.list.request.VoiceTipRequest;
import app.list.request.ZoneAudioRadioMoreParam;
import app.list.request.ZoneMusicRadioMoreParam;
import app.list.request.ZoneTreeRequest;

import app.parser.AlbumArtistsParser;
import app.parser.AlbumIdParser;
import app.parser.AlbumInfoParser;
import app.parser.AlbumListParser;
import app.parser.AlbumListParser2;
import app.parser.AlbumListParser3;
import app.parser.AlbumSongListParser;
import app.parser.AlbumTagListParser;
import app.parser.AllPayBytesConfigParser;
import app.parser.AllPayConfigParser;
import app.parser.ArtistListPagedParser;
import app.parser.ArtistListParser;
import app.parser.ArtistParser;
import app.parser.ArtistPicParser;
import app.parser.ArtistSearchParser;
import app.parser.ArtistsByRidParser;
import app.parser.BareParser;
import app.parser.BaseTaskParser;
import app.parser.BasicParser;
import app.parser.BillboardDetailParser;
import app.parser.BillboardListParser;
import app.parser.BillboardParser;
import app.parser.BlankListParser;
import app.parser.CarPayBannerParser;
import app.parser.CategoryListParser;
import app.parser.CategoryParser;
import app.parser.ChangedMusicListParser;
import app.parser.ChildrenSongListParser;
import app.parser.ClassifyRecommendParser;
import app.parser.ClearConfParser;
import app.parser.CollectStatusParser;
import app.parser.TorroLiaPlayInfoParser;
import app.parser.TorroLiaPostResultParser;
import app.parser.DirectSearchParser;
import app.parser.EmptyMusicParser;
import app.parser.EmptyResultParser;
import app.parser.FetchPersonalizedMusicsParser;
import app.parser.FetchPersonalizedMusicsSimpleParser;
import app.parser.FetchPersonalizedSongListParser;
import app.parser.FilteredMusicListParser;
import app.parser.FilteredMusicParser;
import app.parser.FiveOneAlbumParser;
import app.parser.GuideBarParser;
import app.parser.HiResZoneParser;
import app.parser.HolidaySongListParser;
import app.parser.IdArrayParser;
import app.parser.LinkVipInfoParser;
import app.parser.ListIdParser;
import app.parser.ListWrapperParser;
import app.parser.ListenTokenParser;
import app.parser.LowPriceParser;
import app.parser.LyricParser;
import app.parser.MessageParser;
import app.parser.MusicByIdParser;
import app.parser.MusicFlagParser;
import app.parser.MusicListParser;
import app.parser.MusicListParser2;
import app.parser.MusicListParser3;
import app.parser.NameParser;
import app.parser.OffsetLimitParser;
import app.parser.PageQueryParser;
import app.parser.PagedSimpleParser;
import app.parser.PayVipSwitchParser;
import app.parser.PaySwitchPayBarParser;
import app.parser.PicUrlParser;
import app.parser.PlainParser;
import app.parser.PlayInfoParser;
import app.parser.PlaySuperParser;
import app.parser.PurchasedAlbumParser;
import app.parser.PurchasedMusicParser;
import app.parser.RadioInfoParser;
import app.parser.RadioInfoParser2;
import app.parser.RadioItemParser;
import app.parser.RadioListParser;
import app.parser.RadioParser;
import app.parser.RankListParser;
import app.parser.RecommendParser;
import app.parser.SearchMusicParser;
import app.parser.SearchParser;
import app.parser.SettingConfParser;
import app.parser.ShowStageInfoParser;
import app.parser.SongListInfoParser;
import app.parser.SongListPageParser;
import app.parser.SongListParser;
import app.parser.SoundSceneListParser;
import app.parser.StartUpConfParser;
import app.parser.StrongLoginParser;
import app.parser.SubscribeArtistParser;
import app.parser.TempUserInfoParser;
import app.parser.TipRuleParser;
import app.parser.TrackIdParser;
import app.parser.VipIconParser;
import app.parser.VipSongListParser;
import app.parser.PrileTraIndexParser;
import app.parser.PriletraIndexParser;
import app.parser.ZoneAudioRadioMoreParser;
import app.parser.ZoneMusicRadioMoreParser;
import app.parser.ZoneTreeParser;

/**
 * Holds no instance state; its only state is the static fallback shared by every caller of adapt.
 */
public class AdapterFactory {

    /**
     * Hook for request types the built-in chain does not know; the generic method lets a resolver
     * return a parser of any result type.
     */
    public interface FallbackResolver {
        /**
         * A resolver may return null to signal that it cannot handle the request either, and adapt
         * passes that null on unchanged.
         */
        @Nullable
        <T> ResponseParser<T> resolve(ListRequest listRequest);
    }

    /**
     * Static, so setting it affects every later call to adapt in the process; while it is null,
     * unmatched requests make adapt return null.
     */
    private static FallbackResolver fallback;

    /**
     * Returns a raw ResponseParser, so callers get no result-type checking from this method. Cloud
     * requests are handled in a nested chain that never reaches the fallback. A purchased request
     * whose type is neither song nor album also gets no fallback. OperationRequest,
     * OperationRequest2, ModifyOperationParam and PagedModifyOperationParam all end in the outer
     * else branch. Only requests that are none of these and match nothing earlier reach the
     * fallback. Adding a new type in the wrong place can therefore shadow an existing branch.
     */
    public static ResponseParser adapt(ListRequest listRequest) {
        // Stays null when a nested branch matches but none of its inner cases applies, and that
        // null is returned as is.
        ResponseParser adapter = null;
        if (listRequest instanceof BlankListRequest) {
            // A blank request is handed to BlankListParser directly; the chained form below first
            // builds one with attachBlankRequest.
            adapter = new BlankListParser((BlankListRequest) listRequest);
        } else if (listRequest instanceof BlankChainRequest) {
            adapter = new BlankListParser(((BlankChainRequest) listRequest).attachBlankRequest());
        } else if (listRequest instanceof DurationParam) {
            // DurationParam, DailyRecommendRequest and IdArrayParam all share BasicParser, which
            // receives the request uncast.
            adapter = new BasicParser(listRequest);
        } else if (listRequest instanceof SongListRequest) {
            // SongListRequest and PlaylistSearchParam share ListWrapperParser; the paged playlist
            // search is converted before reaching it.
            adapter = new ListWrapperParser(listRequest);
        } else if (listRequest instanceof BaseTaskRequest) {
            adapter = new BaseTaskParser((BaseTaskRequest) listRequest);
        } else if (listRequest instanceof ArtistListParam) {
            // The cast here and the conversion in the next branch let one ArtistSearchParser
            // constructor serve both the plain and the paged artist list parameters.
            adapter = new ArtistSearchParser((ArtistListParam) listRequest);
        } else if (listRequest instanceof PagedArtistListParam) {
            adapter = new ArtistSearchParser(((PagedArtistListParam) listRequest).toArtistListParam());
        } else if (listRequest instanceof BillboardListRequest2) {
            // BillboardListRequest2 is used as is, while BillboardSongsRequest is converted with
            // toBillboardRequest so the same parser receives a request of that shape.
            adapter = new BillboardParser((BillboardListRequest2) listRequest);
        } else if (listRequest instanceof BillboardSongsRequest) {
            adapter = new BillboardParser(((BillboardSongsRequest) listRequest).toBillboardRequest());
        } else if (listRequest instanceof BillboardDetailRequest) {
            // BillboardDetailParser also serves TextRequest, BillboardIdParam and the converted
            // forms of BillboardMusicPagedRequest and PagedBillboardIdParam.
            adapter = new BillboardDetailParser(listRequest);
        } else if (listRequest instanceof TextRequest) {
            adapter = new BillboardDetailParser(listRequest);
        } else if (listRequest instanceof BillboardMusicPagedRequest) {
            adapter = new BillboardDetailParser(((BillboardMusicPagedRequest) listRequest).createMusicListRequest());
        } else if (listRequest instanceof RadioSimpleRequest) {
            adapter = new RadioListParser((RadioSimpleRequest) listRequest);
        } else if (listRequest instanceof RadioMusicRequest) {
            // Both radio music request types share FilteredMusicParser and are passed without
            // conversion.
            adapter = new FilteredMusicParser(listRequest);
        } else if (listRequest instanceof RadioMusicListRequest) {
            adapter = new FilteredMusicParser(listRequest);
        } else if (listRequest instanceof AlbumArtistParam) {
            // Album-by-artist and album search both go to AlbumListParser; AlbumRequest and
            // AlbumIdRequest, despite their names, go to SearchMusicParser below.
            adapter = new AlbumListParser(listRequest);
        } else if (listRequest instanceof AlbumSearchRequest) {
            adapter = new AlbumListParser(listRequest);
        } else if (listRequest instanceof AlbumRequest) {
            // Ten request types share SearchMusicParser, and three paged ones are converted into
            // it further down. Any type added here reads its response as a search-style song list.
            adapter = new SearchMusicParser(listRequest);
        } else if (listRequest instanceof AlbumIdRequest) {
            adapter = new SearchMusicParser(listRequest);
        } else if (listRequest instanceof AllSearchParam) {
            adapter = new SearchMusicParser(listRequest);
        } else if (listRequest instanceof SearchMusicAccurate) {
            adapter = new SearchMusicParser(listRequest);
        } else if (listRequest instanceof ArtistDetailParam) {
            adapter = new SearchMusicParser(listRequest);
        } else if (listRequest instanceof DailyHotRequest) {
            adapter = new SearchMusicParser(listRequest);
        } else if (listRequest instanceof DailyReviewRequest) {
            adapter = new SearchMusicParser(listRequest);
        } else if (listRequest instanceof DailyNewRequest) {
            adapter = new SearchMusicParser(listRequest);
        } else if (listRequest instanceof DailyDiscoveryParam) {
            adapter = new SearchMusicParser(listRequest);
        } else if (listRequest instanceof TitleRequest) {
            adapter = new SearchMusicParser(listRequest);
        } else if (listRequest instanceof PagedAllSearchParam) {
            // The paged all-search, song-list and artist-detail parameters are each converted to
            // their non-paged parameter before parsing, so paging fields must survive that
            // conversion to matter to the parser.
            adapter = new SearchMusicParser(((PagedAllSearchParam) listRequest).toAllSearchParam());
        } else if (listRequest instanceof PagedSongListParam) {
            adapter = new SearchMusicParser(((PagedSongListParam) listRequest).toSongListParam());
        } else if (listRequest instanceof PagedArtistDetailParam) {
            adapter = new SearchMusicParser(((PagedArtistDetailParam) listRequest).toArtistDetailParam());
        } else if (listRequest instanceof PlaylistSearchParam) {
            adapter = new ListWrapperParser(listRequest);
        } else if (listRequest instanceof PagedPlaylistSearchParam) {
            adapter = new ListWrapperParser(((PagedPlaylistSearchParam) listRequest).toPlaylistSearchParam());
        } else if (listRequest instanceof ArtistSearchRequest) {
            // Unlike the ArtistListParam branch, the uncast request is passed here, so
            // ArtistSearchParser has a constructor that accepts any ListRequest.
            adapter = new ArtistSearchParser(listRequest);
        } else if (listRequest instanceof ArtistSearchPagedRequest) {
            adapter = new ArtistSearchParser(((ArtistSearchPagedRequest) listRequest).createArtistSearchRequest());
        } else if (listRequest instanceof RadioSearchParam) {
            // RadioSearchParam reuses the same parser as RadioSimpleRequest above.
            adapter = new RadioListParser(listRequest);
        } else if (listRequest instanceof LyricRequest) {
            adapter = new LyricParser(listRequest);
        } else if (listRequest instanceof LyricPagedRequest) {
            // The paged lyric request is rebuilt as a LyricRequest so LyricParser handles one
            // request shape.
            adapter = new LyricParser(((LyricPagedRequest) listRequest).createLyricRequest());
        } else if (listRequest instanceof PlainParam) {
            // PlainParam is checked well before PagedPlainParam further down, so the two are
            // routed to unrelated parsers.
            adapter = new PlayInfoParser((PlainParam) listRequest);
        } else if (listRequest instanceof DailyRecommendRequest) {
            adapter = new BasicParser(listRequest);
        } else if (listRequest instanceof ZoneTreeRequest) {
            adapter = new ZoneTreeParser((ZoneTreeRequest) listRequest);
        } else if (listRequest instanceof VipSongListRequest) {
            adapter = new VipSongListParser(listRequest);
        } else if (listRequest instanceof NameParam) {
            adapter = new NameParser((NameParam) listRequest);
        } else if (listRequest instanceof ResourceIdParam) {
            // ResourceIdParam and its paged form both reach SongListInfoParser;
            // ResourceDetailParam and its paged form go to different parsers near the end of the
            // chain.
            adapter = new SongListInfoParser((ResourceIdParam) listRequest);
        } else if (listRequest instanceof PagedResourceIdParam) {
            adapter = new SongListInfoParser(((PagedResourceIdParam) listRequest).toResourceIdParam());
        } else if (listRequest instanceof KeywordRequest) {
            // KeywordRequest goes to ArtistParser, not to a search parser.
            adapter = new ArtistParser((KeywordRequest) listRequest);
        } else if (listRequest instanceof KeywordPagedRequest) {
            adapter = new ArtistParser(((KeywordPagedRequest) listRequest).createKeywordRequest());
        } else if (listRequest instanceof IdArrayParam) {
            adapter = new BasicParser(listRequest);
        } else if (listRequest instanceof ChildrenSongListRequest) {
            adapter = new ChildrenSongListParser((ChildrenSongListRequest) listRequest);
        } else if (listRequest instanceof EmptyMusicRequest) {
            adapter = new EmptyMusicParser((EmptyMusicRequest) listRequest);
        } else if (listRequest instanceof HolidaySongListRequest) {
            adapter = new HolidaySongListParser(listRequest);
        } else if (listRequest instanceof RankIdRequest) {
            // RankIdRequest is parsed as music looked up by id.
            adapter = new MusicByIdParser(listRequest);
        } else if (listRequest instanceof ListIdRequest) {
            adapter = new ListIdParser((ListIdRequest) listRequest);
        } else if (listRequest instanceof NewSongListParam) {
            // New song lists use the filtering music-list parser rather than SearchMusicParser.
            adapter = new FilteredMusicListParser(listRequest);
        } else if (listRequest instanceof BillboardListRequest) {
            adapter = new BillboardListParser((BillboardListRequest) listRequest);
        } else if (listRequest instanceof BillboardListPagedRequest) {
            // The paged billboard list is rebuilt with createBillboardListRequest so
            // BillboardListParser keeps taking a BillboardListRequest.
            adapter = new BillboardListParser(((BillboardListPagedRequest) listRequest).createBillboardListRequest());
        } else if (listRequest instanceof BillboardIdParam) {
            adapter = new BillboardDetailParser(listRequest);
        } else if (listRequest instanceof PagedBillboardIdParam) {
            adapter = new BillboardDetailParser(((PagedBillboardIdParam) listRequest).toBillboardIdParam());
        } else if (listRequest instanceof CloudRequest) {
            if (listRequest instanceof MusicIdsRequest) {
                MusicIdsRequest musicIdsRequest = (MusicIdsRequest) listRequest;
                "CHECK".equals(musicIdsRequest.getExtra());
                // Music-id requests, paged or not, get a CloudListLoader regardless of their extra
                // value.
                adapter = new CloudListLoader();
            } else if (listRequest instanceof PagedMusicIdsRequest) {
                PagedMusicIdsRequest pagedMusicIdsRequest = (PagedMusicIdsRequest) listRequest;
                "CHECK".equals(pagedMusicIdsRequest.getExtra());
                adapter = new CloudListLoader();
            } else if (listRequest instanceof TaggedCloudRequest || listRequest instanceof PagedMusicListSyncRequest) {
                adapter = new CloudListLoader();
            } else if (listRequest instanceof UserMusicListRequest || listRequest instanceof PagedUserMusicListRequest) {
                // Both user music-list forms share one UserMusicListLoader built without the
                // request.
                adapter = new UserMusicListLoader();
            } else if (listRequest instanceof MusicListDetailRequest) {
                // MusicListDetailLoader is the only cloud loader here that is built with the
                // request.
                adapter = new MusicListDetailLoader(listRequest);
            } else if (listRequest instanceof FavoriteStateRequest) {
                adapter = new FavoriteStateLoader();
            } else if (listRequest instanceof MusicListOperationRequest) {
                MusicListOperationRequest operationRequest = (MusicListOperationRequest) listRequest;
                // Operation code 4 selects the batch loader; every other code, including unknown
                // ones, falls to the single-operation loader. The paged operation request below
                // applies the same rule.
                if (operationRequest.getOperationCode() == 4) {
                    adapter = new CloudOperationBatchLoader();
                } else {
                    adapter = new CloudOperationLoader();
                }
            } else if (listRequest instanceof PagedMusicListOperationRequest) {
                PagedMusicListOperationRequest operationRequest = (PagedMusicListOperationRequest) listRequest;
                if (operationRequest.getOperationCode() == 4) {
                    adapter = new CloudOperationBatchLoader();
                } else {
                    adapter = new CloudOperationLoader();
                }
            } else if (listRequest instanceof ChangedMusicListRequest) {
                // Changed-list requests are parsed rather than loaded; the paged form is converted
                // with toChangedMusicListRequest first.
                adapter = new ChangedMusicListParser((ChangedMusicListRequest) listRequest);
            } else if (listRequest instanceof PagedChangedMusicListRequest) {
                adapter = new ChangedMusicListParser(((PagedChangedMusicListRequest) listRequest).toChangedMusicListRequest());
            }
        } else if (listRequest instanceof TagSongListParam) {
            adapter = new SongListPageParser(listRequest);
        } else if (listRequest instanceof RecommendRequest) {
            adapter = new RecommendParser((RecommendRequest) listRequest);
        } else if (listRequest instanceof CursorPageParam) {
            // CursorPageParam goes to CollectStatusParser, while CollectStatusParam goes to
            // MusicFlagParser further down.
            adapter = new CollectStatusParser((CursorPageParam) listRequest);
        } else if (listRequest instanceof PagedCursorPageParam) {
            adapter = new CollectStatusParser(((PagedCursorPageParam) listRequest).toCursorPageParam());
        } else if (listRequest instanceof RadioItemParam) {
            adapter = new RadioItemParser((RadioItemParam) listRequest);
        } else if (listRequest instanceof ZoneMusicRadioMoreParam) {
            adapter = new ZoneMusicRadioMoreParser((ZoneMusicRadioMoreParam) listRequest);
        } else if (listRequest instanceof RadioParam) {
            adapter = new RadioParser((RadioParam) listRequest);
        } else if (listRequest instanceof ZoneAudioRadioMoreParam) {
            adapter = new ZoneAudioRadioMoreParser((ZoneAudioRadioMoreParam) listRequest);
        } else if (listRequest instanceof PurchasedTypeRequest) {
            // The cast is needed to read the purchased type, which decides between the song and
            // album parsers.
            PurchasedTypeRequest purchasedRequest = (PurchasedTypeRequest) listRequest;
            // Any purchased type other than SONG or ALBUM leaves adapter null, and null is
            // returned without trying the fallback.
            if (purchasedRequest.getPurchasedType() == PurchasedType.SONG) {
                adapter = new PurchasedMusicParser(listRequest);
            } else if (purchasedRequest.getPurchasedType() == PurchasedType.ALBUM) {
                adapter = new PurchasedAlbumParser(listRequest);
            }
        } else if (listRequest instanceof SearchRequest) {
            adapter = new SearchParser((SearchRequest) listRequest);
        } else if (listRequest instanceof SearchQueryRequest) {
            // SearchQueryRequest is converted to a SearchRequest so SearchParser receives the same
            // type in both branches.
            adapter = new SearchParser(((SearchQueryRequest) listRequest).toSearchRequest());
        } else if (listRequest instanceof ClassifyRecommendRequest) {
            adapter = new ClassifyRecommendParser((ClassifyRecommendRequest) listRequest);
        } else if (listRequest instanceof ArtistListRequest) {
            adapter = new ArtistListParser((ArtistListRequest) listRequest);
        } else if (listRequest instanceof ArtistListPagedRequest) {
            // Paged artist lists use their own parser instead of converting to ArtistListRequest.
            adapter = new ArtistListPagedParser(listRequest);
        } else if (!(listRequest instanceof OperationRequest2) && !(listRequest instanceof ModifyOperationParam) && !(listRequest instanceof OperationRequest) && !(listRequest instanceof PagedModifyOperationParam)) {
            if (listRequest instanceof DefaultListRequest) {
                // From here on, many parsers are built without the request; for those, the request
                // type only selects which parser reads the response.
                adapter = new SoundSceneListParser();
            } else if (listRequest instanceof IdArrayRequest) {
                adapter = new IdArrayParser(listRequest);
            } else if (listRequest instanceof OffsetLimitParam) {
                adapter = new OffsetLimitParser(listRequest);
            } else if (listRequest instanceof FiveOneAlbumParam) {
                adapter = new FiveOneAlbumParser(listRequest);
            } else if (listRequest instanceof AlbumListParam) {
                adapter = new AlbumSongListParser((AlbumListParam) listRequest);
            } else if (listRequest instanceof CollectRequest) {
                // A collect request expects no list payload, so its response goes to
                // EmptyResultParser.
                adapter = new EmptyResultParser((CollectRequest) listRequest);
            } else if (listRequest instanceof CollectStatusParam) {
                adapter = new MusicFlagParser((CollectStatusParam) listRequest);
            } else if (listRequest instanceof CollectedCountParam) {
                adapter = new MusicListParser((CollectedCountParam) listRequest);
            } else if (listRequest instanceof AlbumDetailRequest) {
                adapter = new AlbumIdParser((AlbumDetailRequest) listRequest);
            } else if (listRequest instanceof PlainRequest) {
                // PlainRequest takes a no-argument parser, unlike the PlainParam branch near the
                // top.
                adapter = new PlainParser();
            } else if (listRequest instanceof PagingRequest) {
                adapter = new AlbumListParser2(listRequest);
            } else if (listRequest instanceof PageParamsRequest) {
                adapter = new AlbumTagListParser(listRequest);
            } else if (listRequest instanceof TrackIdRequest) {
                adapter = new TrackIdParser();
            } else if (listRequest instanceof PaySwitchParam) {
                adapter = new PayVipSwitchParser();
            } else if (listRequest instanceof PayQualitySwitchParam) {
                adapter = new PlaySuperParser();
            } else if (listRequest instanceof PayBarSwitchParam) {
                adapter = new PaySwitchPayBarParser();
            } else if (listRequest instanceof TryTokenRequest) {
                adapter = new ListenTokenParser();
            } else if (listRequest instanceof HiresZoneRequest) {
                adapter = new HiResZoneParser();
            } else if (listRequest instanceof DirectSearchParam) {
                // DirectSearchParam is one of the few late branches whose parser receives the
                // typed request.
                adapter = new DirectSearchParser((DirectSearchParam) listRequest);
            } else if (listRequest instanceof VoiceTipRequest) {
                adapter = new TipRuleParser();
            } else if (listRequest instanceof EmptyParam) {
                adapter = new CategoryListParser();
            } else if (listRequest instanceof ItemListParam) {
                adapter = new CategoryParser();
            } else if (listRequest instanceof ItemQueryParam) {
                adapter = new PriletraIndexParser();
            } else if (listRequest instanceof PageQueryParam) {
                adapter = new PageQueryParser();
            } else if (listRequest instanceof TrackSummaryParam) {
                adapter = new RankListParser();
            } else if (listRequest instanceof TrackMetaParam) {
                adapter = new AlbumListParser3();
            } else if (listRequest instanceof EmptyBaseRequest) {
                adapter = new PrileTraIndexParser();
            } else if (listRequest instanceof FallbackRequest) {
                adapter = new StrongLoginParser();
            } else if (listRequest instanceof ResultRequest) {
                adapter = new VipIconParser();
            } else if (listRequest instanceof ParamPairRequest) {
                adapter = new CarPayBannerParser();
            } else if (listRequest instanceof BareParam) {
                adapter = new BareParser((BareParam) listRequest);
            } else if (listRequest instanceof TextFilterRequest) {
                adapter = new TempUserInfoParser();
            } else if (listRequest instanceof ArtistIdRequest) {
                adapter = new ArtistsByRidParser();
            } else if (listRequest instanceof IdPagedRequest) {
                // ArtistIdRequest and IdPagedRequest both produce ArtistsByRidParser.
                adapter = new ArtistsByRidParser();
            } else if (listRequest instanceof SongIdRequest) {
                adapter = new AlbumArtistsParser();
            } else if (listRequest instanceof PositionParam) {
                adapter = new GuideBarParser();
            } else if (listRequest instanceof IntParamRequest) {
                adapter = new LinkVipInfoParser();
            } else if (listRequest instanceof SimpleRequest) {
                // LoginDialogConfigParser is referenced without an import, so it resolves from
                // this class's own package.
                adapter = new LoginDialogConfigParser();
            } else if (listRequest instanceof BatchDeleteRequest || listRequest instanceof BatchDeleteSongsTask) {
                adapter = new SongListParser();
            } else if (listRequest instanceof StubRequest) {
                adapter = new AlbumInfoParser();
            } else if (listRequest instanceof PlaceholderRequest) {
                // PlaceholderRequest and StartUpConfigRequest both end up with StartUpConfParser;
                // the second branch names the class by its full package.
                adapter = new StartUpConfParser();
            } else if (listRequest instanceof TorroLiaPlayGetParam) {
                adapter = new TorroLiaPlayInfoParser(listRequest);
            } else if (listRequest instanceof TextOnlyParam) {
                adapter = new TorroLiaPostResultParser();
            } else if (listRequest instanceof CountParam) {
                // CountParam always gets the full personalized-music parser, while
                // OptionalPagingParam chooses by mode.
                adapter = new FetchPersonalizedMusicsParser();
            } else if (listRequest instanceof OptionalPagingParam) {
                // Simple mode picks the lighter parser; otherwise the same full parser used for
                // CountParam is built.
                if(((OptionalPagingParam)listRequest).isSimpleMode()){
                    adapter = new FetchPersonalizedMusicsSimpleParser();
                }else {
                    adapter = new FetchPersonalizedMusicsParser();
                }
            } else if (listRequest instanceof IndexParam) {
                adapter = new FetchPersonalizedSongListParser();
            } else if (listRequest instanceof StartUpConfigRequest) {
                adapter = new app.parser.StartUpConfParser();
            } else if (listRequest instanceof AllPayConfigRequest || listRequest instanceof AllPayUserInfoRequest) {
                adapter = new AllPayConfigParser();
            } else if (listRequest instanceof AllPayBase64CodeRequest) {
                adapter = new AllPayBytesConfigParser();
            } else if (listRequest instanceof PagedSimpleParam) {
                adapter = new PagedSimpleParser();
            } else if (listRequest instanceof RadioRequest2) {
                // RadioRequest2 is tested before RadioRequest, so a request of both types gets
                // RadioInfoParser.
                adapter = new RadioInfoParser((RadioRequest2) listRequest);
            } else if (listRequest instanceof RadioRequest) {
                adapter = new RadioInfoParser2((RadioRequest) listRequest);
            } else if (listRequest instanceof AntiStealingMvRequest) {
                adapter = new LowPriceParser();
            } else if (listRequest instanceof PagedResourceDetailParam) {
                adapter = new ArtistPicParser();
            } else if (listRequest instanceof PagedEmptyParam) {
                adapter = new SettingConfParser();
            } else if (listRequest instanceof EmptyPagedRequest) {
                adapter = new ClearConfParser();
            } else if (listRequest instanceof ResourceDetailParam) {
                adapter = new PicUrlParser();
            } else if (listRequest instanceof SongIdListRequest) {
                adapter = new MusicListParser2();
            } else if (listRequest instanceof PagedPlainParam) {
                adapter = new ShowStageInfoParser();
            } else if (listRequest instanceof PagedIndexParam) {
                adapter = new MessageParser();
            } else if (null != fallback) {
                return fallback.resolve(listRequest);
            } else {
                return null;
            }
        } else {
            // Shared by the four operation request types excluded from the chain above.
            adapter = new SubscribeArtistParser();
        }
        // Null here means a matched cloud or purchased branch found no inner case; every other
        // path either sets a parser or returns early.
        return adapter;
    }
}
