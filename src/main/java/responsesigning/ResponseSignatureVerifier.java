package responsesigning;

import com.lanrilor.bizlib.rensalia.RensaLiaResult;

import java.util.List;
import java.util.Map;

/**
 * Checks the signature of a console response before a message reads it; anything but
 * {@link RensaLiaResult#SUCCESS} empties the response. The messages get it from Koin.
 */
public interface ResponseSignatureVerifier {
    RensaLiaResult verify(byte[] content, Map<String, List<String>> headers, String host, String path, String scheme, Object message) throws Throwable;
}
