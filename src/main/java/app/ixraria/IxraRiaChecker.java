package app.ixraria;

import com.ws1.ws1sdkoauthapilib.microsoft.PartnerDeviceState;

/**
 * Conditional access state of the device as the partner engine reports it. The partner engine is
 * an outside service this build does not carry, so the device counts as not configured for
 * conditional access.
 */
public final class IxraRiaChecker {

    public PartnerDeviceState getState() {
        return PartnerDeviceState.CONDITIONAL_ACCESS_NOT_CONFIGURED;
    }
}
