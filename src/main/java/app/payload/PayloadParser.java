package app.payload;

import androidx.appcompat.app.s_2;

import app.criteria.Criteria;

import com.google.gson.Gson;

public final class PayloadParser implements Criteria, zr.a_2 {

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
            s_2.a(payloadObject);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public yr.a_2 getKoin() { return zr.a_2.a_3.a(this); }
}
