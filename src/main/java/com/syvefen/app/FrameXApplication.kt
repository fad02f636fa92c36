/*
 * Empty Application subclass that overrides nothing and adds no startup work.
 */
package com.syvefen.app

import android.app.Application

class FrameXApplication : Application()
