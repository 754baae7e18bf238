package com.ws1.ws1sdkoauthapilib.framework

/**
 * Partner Engine types supported.
 * @property partnerType Partner Engine type value.
 */
enum class PartnerType(private val partnerType: Int) {

    /**
     * Microsoft Partner Engine
     */
    MICROSOFT(1),

    /**
     * Google Partner Engine
     */
    GOOGLE(2);
}
