package com.lanrilor.net.escrowgateway

class SMIMECertRequestViaEscrowGateway {
    /**
     * Version used to communicate with EscrowGateway
     */
    enum class Version(val version: Int) {
        VERSION_1(1) , VERSION_2(2)
    }
}
