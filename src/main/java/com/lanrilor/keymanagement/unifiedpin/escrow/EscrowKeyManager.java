/*
 * Contract for escrowing a passcode key: set it, send it and get a DefaultEscrowKeyManager.Result,
 * fetch it back, check or clear the escrowed flag, and ask whether escrow is enabled.
 */
package com.lanrilor.keymanagement.unifiedpin.escrow;

import android.content.Context;

import auth.core.SdkSettings;

public interface EscrowKeyManager {
    public DefaultEscrowKeyManager.Result sendEscrowKey(Context context, SdkSettings settings);

    public String fetchEscrowKey(final Context context, final SdkSettings settings);

    public boolean isEscrowed();
    public void setEscrowKey(byte[] key);
    public void reset();
    public boolean isEscrowEnabled();
}
