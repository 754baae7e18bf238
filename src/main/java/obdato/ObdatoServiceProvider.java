package obdato;

import com.ws1.awapteligentbridge.IObdatoService;

/**
 * Exposes the IObdatoService bridge type rather than ObdatoServiceApi.
 */
public interface ObdatoServiceProvider {
    IObdatoService getService();
}
