/*
 * Feeds crafted byte arrays to SearchMusicParser, SearchParser and DataParser.first, then checks
 * the ApiResult codes, messages and data. Plain bytes exercise the envelope checks. Bodies that
 * should succeed are first encrypted with KeyProvider's response key, so the parser gets past
 * decryption to the JSON inside.
 */
package app.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.List;

import cn.zenrevik.base.util.CryptoUtils;
import crypto.KeyProvider;
import request.DataParser;

/**
 * The error branches that every JSON answer passes through.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParserErrorsTest {

    /**
     * Plain UTF-8 bytes, i.e. a body that was never encrypted.
     */
    private static byte[] b(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** An answer as the servers send a success: encrypted with the response key. */
    private static byte[] sealed(String json) {
        // The parser has to decrypt this with the same response key before it reads any JSON.
        return b(CryptoUtils.encrypt(json, KeyProvider.getResponseKey()));
    }

    @Test
    public void envelopeErrors() {
        SearchMusicParser parser = new SearchMusicParser(null);
        // Each failure maps to its own code. Empty input gives 3007 and non-JSON text gives 3004.
        // A JSON body with a non-success code gives 3003, and an encrypted body that decrypts to
        // non-JSON gives 3005.
        assertEquals(3007, parser.parse(new byte[0]).getCode());
        assertEquals(3004, parser.parse(b("<html>")).getCode());
        // The refusal is read from plain JSON, and it keeps the server's msg and the reqId as
        // "reqId: 7".
        ApiResult<KwList<Music>> refused = parser.parse(b("{\"code\":404,\"msg\":\"gone\",\"reqId\":\"7\"}"));
        assertEquals(3003, refused.getCode());
        assertEquals("gone", refused.getMessage());
        assertEquals("reqId: 7", refused.getDetail());
        assertEquals(3005, parser.parse(sealed("not json")).getCode());
    }

    @Test
    public void missingOrEmptyData() {
        // Code 200 with an empty data object gives 1002, the no-data code.
        assertEquals(1002, new SearchParser(null).parse(sealed("{\"code\":200,\"data\":{}}")).getCode());
        // first wraps the list parser and returns its first item; an empty list gives 1002 and
        // null data.
        ApiResult<Music> none = DataParser.first(new SearchMusicParser(null))
                .parse(sealed("{\"code\":200,\"data\":{\"list\":[],\"total\":0}}"));
        assertEquals(1002, none.getCode());
        assertNull(none.getData());
        // Three words go in and two come out: ["a","","b"] becomes ["a","b"], dropping the empty
        // string.
        List<String> words = new SearchParser(null).parse(sealed("{\"code\":200,\"data\":[\"a\",\"\",\"b\"]}")).getData();
        assertEquals(2, words.size());
    }
}
