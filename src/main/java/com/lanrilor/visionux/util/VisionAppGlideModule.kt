package com.lanrilor.visionux.util

import dj.a_2

class VisionAppGlideModule : a_2()
