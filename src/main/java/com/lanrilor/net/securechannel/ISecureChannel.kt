package com.lanrilor.net.securechannel

interface ISecureChannel {

    enum class Version (val value: String){
        /**
         * Only supports V2 content type
         */
        V2("application/octet-stream; version=2"),

        /**
         * Support V3 content type
         */
        V3("application/octet-stream; version=3"),

        /**
         * Default to V3 content type with supports V2, V1 version
         */
        ALL("application/octet-stream; version=3,2,1");

        /**
         * Picks the version from Content-Type values: V3 only when one trimmed value exactly
         * equals the V3 string, else V2, including a null or empty list.
         */
        companion object {
            fun fromHeaderValues(headers: List<String?>?): Version {
                headers?.let {
                    headers.forEach { item ->
                        if (item?.trim() == V3.value) return V3
                    }
                }
                return V2
            }
        }
    }
}
