/*
 * Runs the cache page's presenter against a real file. The test writes a picture into the
 * directory the 图片 cache measures and attaches an anonymous view that records only the list it is
 * given. It then loads the list, clears the 图片 entry, and waits for the reload that follows the
 * clear. Both phases share the loaded reference, and it has to be reset between them.
 */
package app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.callback3.CacheCallback;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.mod.cache.ICache;
import stubs.server.ContentStandIn;

/**
 * The cache page's presenter: it lists the caches with their sizes and clears the chosen one, after
 * which the list is loaded again with that cache empty.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheTest {
    /** The presenter holds its view weakly. */
    private CacheCallback view;

    /**
     * Returns the first cache whose name equals the given one exactly, and fails the test rather
     * than returning null when none matches.
     */
    private static ICache byName(List<ICache> caches, String name) {
        for (ICache c : caches) {
            if (name.equals(c.getName())) {
                return c;
            }
        }
        throw new AssertionError("no cache " + name);
    }

    @Test
    public void choosePicturesAndClearThem() throws Exception {
        File dir = new File(PathUtils.getDirPath(17));
        dir.mkdirs();
        // A 4096-byte file is enough to give the 图片 cache a size that the later check can tell
        // apart from zero.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "cover.png"))) {
            out.write(new byte[4096]);
        }
        AtomicReference<List<ICache>> loaded = new AtomicReference<>();
        CachePresenter presenter = new CachePresenter();
        view = new CacheCallback() {
            @Override
            public void onCacheAdded(String path, long size) {
            }

            @Override
            public void onCacheListLoaded(List<ICache> caches, long totalBytes) {
                loaded.set(caches);
            }

            @Override
            public void onCacheCleared() {
            }
        };
        presenter.attachView(view);
        presenter.loadData();
        // The list arrives through the view callback, so the test cannot read it straight after
        // loadData.
        ContentStandIn.await(() -> loaded.get() != null);
        ICache pictures = byName(loaded.get(), "图片");
        assertTrue(pictures.getSize() >= 4096);
        // 全部 must cover at least what 图片 holds, since the new file counts toward both.
        assertTrue(byName(loaded.get(), "全部").getSize() >= pictures.getSize());

        // Cleared so the next wait sees only the list reloaded after the delete, not the one
        // already held.
        loaded.set(null);
        pictures.setChecked(true);
        List<ICache> chosen = new ArrayList<>();
        chosen.add(pictures);
        presenter.deleteCache(chosen);
        // Both conditions are needed, because a list could arrive while the presenter still
        // reports that it is deleting.
        ContentStandIn.await(() -> loaded.get() != null && !presenter.isDeleting());
        assertEquals(0, byName(loaded.get(), "图片").getSize());
    }
}
