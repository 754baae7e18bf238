package obdato;

/**
 * Returns the ObdatoServiceApi type, unlike ObdatoServiceProvider, which returns
 * IObdatoService.
 */
public interface ServiceProvider {
    ObdatoServiceApi getService();
}
