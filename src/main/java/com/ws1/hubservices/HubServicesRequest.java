package com.ws1.hubservices;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Set;

import kotlin.collections.SetsKt;

/**
 * Definition of a specific request to HubServices
 * <p>
 * Request implementation class has to be able to provide all necessary information about a request to HubServices backend.
 * The only known information are the details of this request e.g. if it needs to add an ETag etc., so the definition how
 * the data exactly needs to look like and potentially its serialization needs to happen here.
 */
public interface HubServicesRequest {


    /**
     * Determining type of authentication for the request.
     * @return [ServiceState] authentication type for given request
     */
    default ServiceState authenticationType() { return RequestDefaults.authenticationType(this); }

    /**
     * @return [Method] HTTP method of the request
     */
    Method method();

    /**
     * Service path e.g. "/version"
     * @return [String] URI string to be used as path to service
     */
    String path();

    /**
     * Optional function, returning the type of a request body e.g. json
     * @return [String] if has valid request type used to formulate content type request key in headers
     */
    default String contentType() { return RequestDefaults.contentType(this); }

    /**
     * @return [ByteArrayInputStream] if has valid request body used to formulate body of Http request
     */
    default ByteArrayInputStream body() { return RequestDefaults.body(this); }

    /**
     * @return true if request API supports process incremental data update and have set etag for the response. Default true
     */
    default boolean setETag() { return RequestDefaults.setETag(this); }

    /**
     * Optional function, returning the headers of a request.
     * @return [Set] headers of the Http request
     */
    default Set headers() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException { return RequestDefaults.headers(this); }

    /**
     * API processing http response and creating an object from it
     * @param response : raw byte array received from the response
     * @return generic object
     */
    Object processResponse(byte[] response);

    /**
     * API processing Http response body as an inputStream. This will allow Http response body be downloaded
     * managing data instead of converting stream to byte array
     * @param response: InputStream from the Http response
     * @return generic object
     */
    default Object processResponse(InputStream response) { return RequestDefaults.processResponse(this, response); }

    /**
     * Static fallbacks that implementations can delegate to, passing themselves as $this; none of
     * them read it.
     */
    abstract class RequestDefaults {
        /**
         * A request that delegates here reports Failed as its authentication type, so real
         * requests are expected to supply their own.
         */
        public static ServiceState authenticationType(HubServicesRequest $this) {
            return ServiceState.Failed.INSTANCE;
        }

        /**
         * Null means the request declares no content type.
         */
        public static String contentType(HubServicesRequest $this) {
            return null;
        }

        /**
         * Null means the request has no body.
         */
        public static ByteArrayInputStream body(HubServicesRequest $this) {
            return null;
        }

        /**
         * True by default, matching the interface note that ETag handling is on unless a request
         * opts out.
         */
        public static boolean setETag(HubServicesRequest $this) {
            return true;
        }

        public static Set headers(HubServicesRequest $this) {
            return SetsKt.emptySet();
        }

        /**
         * Stream responses produce null by default; the byte-array overload has no fallback here.
         */
        public static Object processResponse(HubServicesRequest $this, InputStream response) {
            return null;
        }
    }

}
