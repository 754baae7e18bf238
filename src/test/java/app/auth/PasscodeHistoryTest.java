package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrilor.login.ui.jsonmodel.PasscodeHistory;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class PasscodeHistoryTest {

    private static PasscodeHistory stored(String... entries) {
        return new PasscodeHistory(new ArrayList<>(Arrays.asList(entries)));
    }

    @Test
    public void historyKeepsTheNewestPasscodesWithinThePolicyLimit() {
        PasscodeHistoryManager history = new PasscodeHistoryManager(stored("h1 s", "h2 s", "h3 s", "h4 s", "h5 s"), 3);
        assertEquals(Arrays.asList("h4 s", "h5 s"), history.toHistory().historyList);

        history.addPasscode("h6 s");
        history.addPasscode("h7 s");
        assertEquals(Arrays.asList("h5 s", "h6 s", "h7 s"), history.toHistory().historyList);
    }

    @Test
    public void aLimitOfOneKeepsOnlyTheLastPasscodeAndNoLimitKeepsNone() {
        PasscodeHistoryManager one = new PasscodeHistoryManager(stored("h1 s", "h2 s"), 1);
        assertTrue(one.toHistory().historyList.isEmpty());
        one.addPasscode("h3 s");
        one.addPasscode("h4 s");
        assertEquals(Arrays.asList("h4 s"), one.toHistory().historyList);

        PasscodeHistoryManager none = new PasscodeHistoryManager(stored(), 0);
        none.addPasscode("h1 s");
        assertTrue(none.toHistory().historyList.isEmpty());
    }
}
