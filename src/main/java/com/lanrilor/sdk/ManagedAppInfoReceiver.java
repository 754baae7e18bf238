package com.lanrilor.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Extendable class for Client Apps to receive updates on Management Configuration and Status.
 * Client App can either create an instance or extend this Broadcast Receiver to get notifications on MANAGEMENT_CONFIG_ACTION
 * and MANAGEMENT_STATUS_ACTION.
 */
public abstract class ManagedAppInfoReceiver extends BroadcastReceiver {

  protected abstract void onManagedConfigChanged(Context context, String configValue);

  protected abstract void onManagementStatusChanged(Context context, boolean managementStatus);

  @Override
  public void onReceive(Context context, Intent intent) {
    Intent messageIntent = intent;
    if (messageIntent.getAction().contentEquals("com.lanrilor.android.MANAGEMENT_CONFIG_ACTION")) {
      onManagedConfigChanged(context, intent.getStringExtra("managed_configuration"));
    } else if (messageIntent.getAction().contentEquals("com.lanrilor.android.MANAGEMENT_STATUS_ACTION")) {
      onManagementStatusChanged(context, intent.getBooleanExtra("management_status_change", false));
    }
  }
}
