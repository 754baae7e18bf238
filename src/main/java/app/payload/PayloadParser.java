package app.payload;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

import app.criteria.Criteria;

import com.google.gson.Gson;

public final class PayloadParser implements Criteria, KoinComponent {

    private final String name = "";
    private final Gson gson = new Gson();

    @Override
    public boolean evaluate(String payload) {
        parsePayload(payload);
        return false;
    }

    public String getName() { return name; }


    public boolean parsePayload(String payload) {
        try {
            PayloadData payloadObject = gson.fromJson(payload, PayloadData.class);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public Koin getKoin() { return KoinComponent.DefaultImpls.getKoin(this); }
}
