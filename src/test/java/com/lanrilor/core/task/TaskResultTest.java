package com.lanrilor.core.task;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskResultTest {

    @Test
    public void dataComesBackFromAParcelAndLaterValuesStayInPlace() {
        Bundle data = new Bundle();
        data.putString("name", "report.pdf");
        Parcel parcel = Parcel.obtain();
        new TaskResult().setCode(7).setData(data).writeToParcel(parcel, 0);
        parcel.writeInt(42);
        parcel.setDataPosition(0);

        TaskResult read = TaskResult.CREATOR.createFromParcel(parcel);

        assertEquals(7, read.getCode());
        assertEquals("report.pdf", ((Bundle) read.getData()).getString("name"));
        assertEquals(42, parcel.readInt());
        parcel.recycle();
    }
}
