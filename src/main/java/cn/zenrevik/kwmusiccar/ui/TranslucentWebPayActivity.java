package cn.zenrevik.kwmusiccar.ui;

/**
 * The pay page opened over the current screen; the shell gives it the same window theme as the
 * main page.
 */
public class TranslucentWebPayActivity extends WebPayActivity {
}
