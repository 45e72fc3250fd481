/*
 * Feeds raw UTF-8 JSON bytes to AdFetcher.parse and checks the code and the AdInfo list in the
 * result. The id and imageUrl of each entry land in the adId and imageUrl fields.
 */
package ad;

import static org.junit.Assert.assertEquals;

import cn.zenrevik.base.bean.ApiResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdFetcherTest {

    /** The ad server's list becomes ads; an empty list is "no ad" (code 1), no answer code 2. */
    @Test
    public void answersBecomeAdsOrNoAd() throws Exception {
        // The second entry has no imageUrl but is still kept, so the list holds both entries.
        ApiResult result = AdFetcher.parse(("{\"code\":0,\"data\":[{\"id\":\"a1\",\"imageUrl\":\"http://ad.example/1.png\"},"
                + "{\"id\":\"a2\"}]}").getBytes("utf-8"), false);
        assertEquals(0, result.getCode());
        List<AdInfo> ads = (List<AdInfo>) result.getData();
        assertEquals(2, ads.size());
        assertEquals("http://ad.example/1.png", ads.get(0).imageUrl);
        assertEquals("a1", ads.get(0).adId);

        assertEquals(1, AdFetcher.parse("{\"code\":0,\"data\":[]}".getBytes("utf-8"), true).getCode());
        // null stands for a request that brought no body.
        assertEquals(2, AdFetcher.parse(null, true).getCode());
    }
}
