/*
 * Creates the shared blocklist repository and query statistics once per process, before its
 * activities and services are created.
 */
package com.awagam.android

import android.app.Application
import unnamed.DependencyContainer

/** Sets up the objects that the whole process shares. */
class AwagamApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        DependencyContainer.init(this)
    }
}
