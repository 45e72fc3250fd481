package rewrite;

import app.auto.ServiceLocator;
import app.command.Rewriter;

/** Where the image loader finds the app's URL rewriter (the one that {@link ServiceLocator} holds). */
public final class RewriteConfig {

    public static final RewriteConfig instance = new RewriteConfig();

    private RewriteConfig() {
    }

    public Rewriter getRewriter() {
        return ServiceLocator.INSTANCE.getRewriter();
    }
}
