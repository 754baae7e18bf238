package com.lanrilor.sdk;

import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentServiceWrapper;

public class AWJobIntentService extends JobIntentServiceWrapper
{
  @Override
  protected void onHandleWork(Intent intent) {
    Log.d("AW Background Service", "handle intent for " + this);
    handleIntent(intent);
  }

  protected void handleIntent(Intent workIntent) {}
}
