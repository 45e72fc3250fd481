package com.zenrevik.h5

import cn.zenrevik.kwmusiccar.ui.BaseActivity

/**
 * Base of the activities that host an H5 page: an app activity (screen orientation as the app
 * sets it) that the web pages' own activities extend.
 */
open class BaseWebActivity : BaseActivity()
