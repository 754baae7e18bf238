package beacon;

import android.content.Context;

import com.lanrilor.bizlib.beacon.BeaconResponseStatusCode;
import com.lanrilor.net.ServerUrl;

/**
 * Contract for beacon reporting: it supplies the beacon URL and receives response statuses.
 */
public interface BeaconListener {

    void setConsoleVersion(String consoleVersion);

    void init(Context context);

    ServerUrl getBeaconUrl();

    void onStatusReceived(BeaconResponseStatusCode status);

    void setRetryInterval(long interval);

}
