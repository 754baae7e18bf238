package com.ws1.wha;

import static org.junit.Assert.assertEquals;

import com.ws1.wha.model.Configuration;
import com.ws1.wha.model.TimeSchedule;
import com.ws1.wha.model.TimeScheduleMetadata;
import com.ws1.wha.model.TimeWindow;
import com.ws1.wha.model.TimeZone;
import com.ws1.wha.model.WorkAccessProfileConfigurationPolicy;
import com.ws1.wha.model.WorkHourAccessAction;
import com.ws1.wha.model.WorkHourAccessActionSet;
import com.ws1.wha.model.WorkHourAccessProfile;
import com.ws1.wha.worker.WorkHourPolicyType;
import com.ws1.wha.worker.WorkHoursAccessPolicyCriteria;

import java.util.List;

import org.junit.Test;

public class WorkHoursAccessPolicyCriteriaTest {

    private static WorkHourAccessProfile profile(boolean enabled, String endDate) {
        TimeSchedule allDay = new TimeSchedule("2000-01-01", endDate, "00:00", null, "24:00", null);
        TimeWindow window = new TimeWindow("w", "work", "", TimeZone.UTC, "work", List.of(allDay));
        WorkAccessProfileConfigurationPolicy policy = new WorkAccessProfileConfigurationPolicy(
                "work", new WorkHourAccessActionSet(WorkHourAccessAction.ALLOW), 1);
        Configuration configuration = new Configuration(enabled,
                new WorkHourAccessActionSet(WorkHourAccessAction.BLOCK), WorkHourPolicyType.SCHEDULE,
                new TimeScheduleMetadata("yyyy-MM-dd", "HH:mm"));
        return new WorkHourAccessProfile(configuration, List.of(policy), List.of(window));
    }

    @Test
    public void aScheduleCoveringNowGivesThePolicysActions() {
        assertEquals(WorkHourAccessAction.ALLOW,
                new WorkHoursAccessPolicyCriteria().checkWorkAccessProfile(profile(true, "2999-12-31")).getAppAccess());
    }

    @Test
    public void outsideEverySchedulesTheDefaultActionsApply() {
        assertEquals(WorkHourAccessAction.BLOCK,
                new WorkHoursAccessPolicyCriteria().checkWorkAccessProfile(profile(true, "2001-01-01")).getAppAccess());
    }

    @Test
    public void aDisabledProfileAllowsAccess() {
        assertEquals(WorkHourAccessAction.ALLOW,
                new WorkHoursAccessPolicyCriteria().checkWorkAccessProfile(profile(false, "2001-01-01")).getAppAccess());
    }
}
