package com.ws1.wha.authorize
