package com.zenrevik.h5

import cn.zenrevik.kwmusiccar.ui.BaseActivity

/**
 * The activity a web page window builds on: an app activity that hosts one KwWebView.
 */
abstract class BaseWebActivity : BaseActivity()
