/*
 * Lets the presenter tell the fragment that songs finished loading.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics;

import app.callback3.BaseCallback;

interface HiResMusicView extends BaseCallback {

    void onSuccess();
}
