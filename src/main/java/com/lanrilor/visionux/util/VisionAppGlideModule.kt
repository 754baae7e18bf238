/*
 * Subclasses Glide's AppGlideModule and overrides none of its configuration.
 */
package com.lanrilor.visionux.util

import com.bumptech.glide.module.AppGlideModule

class VisionAppGlideModule : AppGlideModule()
