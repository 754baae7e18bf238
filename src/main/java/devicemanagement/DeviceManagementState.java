package devicemanagement;

import java.util.Collections;
import java.util.List;

import app.network.ApiCall;
import app.network.ApiError;
import app.network.ApiClient;
import app.network.PrivacyApi;
import app.network.PrivacyApiResult;

import com.lanrilor.privacy.PrivacyStore;
import com.lanrilor.privacy.datamodels.PrivacyAPIResponse;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;

import kotlin.jvm.functions.Function1;

/**
 * The device-management privacy details the console publishes at the configured link.
 */
public final class DeviceManagementState {

    private DeviceManagementState() {
    }

    /**
     * GET of the device-management link; a successful answer is kept in the store as the latest
     * downloaded details, which PrivacyStore.saveConfig promotes to accepted.
     */
    public static final class DeviceManagementLink extends PrivacyApi {
        private final String link;

        public DeviceManagementLink(String link) {
            this.link = link;
        }

        public String getLink() {
            return link;
        }

        @Override
        public ApiCall createCall(PrivacyStore settings) {
            return new ApiCall() {
                @Override
                public List getHeaders() {
                    return Collections.emptyList();
                }

                @Override
                public String getMethod() {
                    return "GET";
                }

                @Override
                public String getUrl() {
                    return link;
                }

                @Override
                public void start(Function1 completion) {
                    ApiClient.INSTANCE.send(this, result -> {
                        if (result instanceof PrivacyApiResult.Success) {
                            try {
                                PrivacyAPIResponse response = new Moshi.Builder().add(new KotlinJsonAdapterFactory()).build()
                                        .adapter(PrivacyAPIResponse.class).fromJson(((PrivacyApiResult.Success) result).getBody());
                                if (response != null) {
                                    settings.saveLatestDownloadedMitaNo(response);
                                }
                            } catch (Exception e) {
                                return completion.invoke(new PrivacyApiResult.Failure(new ApiError.HttpError(200)));
                            }
                        }
                        return completion.invoke(result);
                    });
                }
            };
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof DeviceManagementLink && link.equals(((DeviceManagementLink) o).link);
        }

        @Override
        public int hashCode() {
            return link.hashCode();
        }
    }
}
