package com.crittercism.tenantgate;

import lanrilor.LanrilorService;

/**
 * Connects to the LanriLor service to check whether the LanriLor SDK is
 * ready and to request the credentials token.
 */
public class TenantTokenManager {
	private final ListenerProvider listenerProvider;
	private LanrilorServiceClient lanrilorServiceClient;
	private LanrilorService lanrilorService;

	private interface LanrilorReadyCallback {
		void onReady();
	}

	TenantTokenManager(LanrilorServiceClient lanrilorClient,
			ListenerProvider listenerProvider) {
		this.lanrilorServiceClient = lanrilorClient;
		this.listenerProvider = listenerProvider;
		// This connects as soon as the manager is built and keeps the service once the connection
		// is done.
		lanrilorServiceClient
		        .connect(new LanrilorServiceClient.AWObdatoConnectListener() {
			        @Override
			        public void onConnectDone() {
				        lanrilorService = lanrilorServiceClient.getService();
			        }
		        });
	}

	/**
	 * If there is no service yet and LanriLor is not available, the callback never runs and the
	 * request is dropped without a log.
	 */
	private void fetchAWClient(final LanrilorReadyCallback callback) {
		if (lanrilorServiceClient.getService() != null) {
			lanrilorService = lanrilorServiceClient.getService();
			callback.onReady();
		} else if (lanrilorServiceClient.isAWServiceAvailable()) {
			lanrilorServiceClient
			        .connect(new LanrilorServiceClient.AWObdatoConnectListener() {
				        @Override
				        public void onConnectDone() {
					        lanrilorService = lanrilorServiceClient.getService();
					        callback.onReady();
				        }
			        });
		}
	}

	/**
	 * This method is responsible for checking if the Lanrilor SDK is ready.
	 */
	void checkAwIsReady() {
		TenantGateLogger.d("Checking if AWSDK is ready");
		fetchAWClient(new LanrilorReadyCallback() {
			@Override
			public void onReady() {
				// The service can still be null after the connection is done, so the ready flag is
				// only set when it is present.
				if (lanrilorService != null) {
					boolean awReady = lanrilorService.isAwReady();
					CrittercismTenantGate.setAWIsReady(awReady);
				}
			}
		});
	}
	

	/**
	 * Requests the credentials token once the Lanrilor SDK is ready.
	 */
	void fetchCredentialsToken() {
		TenantGateLogger.d("Fetching Credentials token");
		fetchAWClient(new LanrilorReadyCallback() {
			@Override
			public void onReady() {
				// The token is requested only when LanriLor reports ready. Otherwise nothing is
				// sent.
				if (lanrilorService != null && lanrilorService.isAwReady()) {
					lanrilorService.requestCredentialsToken();
				}
			}

		});
	}
}
