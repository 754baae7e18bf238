package com.lanrilor.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Binds the process to the network the MDM configuration file asks for. The file holds one
 * NetworkCapabilities capability number per line.
 */
public class MdmNetworkCapability {

    public static class Binder extends ConnectivityManager.NetworkCallback {
        private final ConnectivityManager connectivityManager;

        public Binder(ConnectivityManager connectivityManager) {
            this.connectivityManager = connectivityManager;
        }

        @Override
        public void onAvailable(Network network) {
            connectivityManager.bindProcessToNetwork(network);
        }

        @Override
        public void onLost(Network network) {
            connectivityManager.bindProcessToNetwork(null);
        }
    }

    public static void bind(Context context, Binder binder, String configurationFileLocation) {
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        try (BufferedReader reader = new BufferedReader(new FileReader(configurationFileLocation))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    builder.addCapability(Integer.parseInt(line.trim()));
                }
            }
        } catch (IOException | NumberFormatException e) {
            return;
        }
        binder.connectivityManager.requestNetwork(builder.build(), binder);
    }
}
