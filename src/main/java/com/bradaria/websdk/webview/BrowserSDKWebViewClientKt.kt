package com.bradaria.websdk.webview
