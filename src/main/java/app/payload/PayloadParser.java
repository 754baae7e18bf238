/*
 * Criteria check that tries to parse the payload as a Gson JsonObject; matches runs the parse,
 * drops its outcome and returns false.
 */
package app.payload;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

import app.criteria.Criteria;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public final class PayloadParser implements Criteria, KoinComponent {

    private final String name = "";
    private final Gson gson = new Gson();

    @Override
    public boolean matches(String payload) {
        parsePayload(payload);
        return false;
    }

    public String getName() { return name; }


    /**
     * True when Gson parses the text without throwing, false on any exception; the parsed object
     * is not kept.
     */
    public boolean parsePayload(String payload) {
        try {
            JsonObject payloadObject = gson.fromJson(payload, JsonObject.class);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public Koin getKoin() { return KoinComponent.DefaultImpls.getKoin(this); }
}
