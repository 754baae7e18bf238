/*
 * Lists the two partner types, each tagged with a private numeric id.
 */
package com.vmware.ws1sdkoauthapilib.framework

enum class PartnerType(private val partnerId: Int)  {
    MICROSOFT(1), GOOGLE(2);
}
