/*
 * Makes PlatformContext another name for Android's Context on this platform.
 */
package coil3

import android.content.Context

typealias PlatformContext = Context
