package com.lanrilor.core.compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.lanrilor.core.compliance.policymodel.Action;
import com.lanrilor.core.compliance.policymodel.ActionType;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompliancePolicyJsonTest {

    private final Moshi moshi = new Moshi.Builder().build();

    @Test
    public void consoleActionNameMapsToComplianceActionAndMissingFieldIsRejected() throws Exception {
        Action action = moshi.adapter(Action.class).fromJson("{\"action_uuid\":\"a1\",\"action_type\":\"WipeSdkApplication\"}");
        assertEquals(ActionType.WIPE, action.getAction_type());
        assertEquals(ComplianceAction.WIPE, action.getAction_type().getComplianceAction());
        try {
            moshi.adapter(Action.class).fromJson("{\"action_uuid\":\"a1\"}");
            fail();
        } catch (JsonDataException expected) {
            // action_type is required
        }
    }

    @Test
    public void taskResultWithoutPayloadReadsBackThroughDefaults() throws Exception {
        String json = "{\"status\":\"NonCompliant\",\"uiString\":\"old\",\"complianceTaskName\":\"OSVersion\",\"failureAction\":\"BlockSdkApplication\"}";
        ComplianceTaskResult result = moshi.adapter(ComplianceTaskResult.class).fromJson(json);
        assertEquals(new ComplianceTaskResult(ComplianceStatus.NON_COMPLIANT, "old", "OSVersion", ComplianceAction.BLOCK, null), result);
        String written = moshi.adapter(ComplianceTaskResult.class).toJson(result);
        assertEquals(result, moshi.adapter(ComplianceTaskResult.class).fromJson(written));
        assertNull(result.getPayload());
    }
}
