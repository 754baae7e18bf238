package tunnelsupport

/**
 * The signature reader TunnelManager hands the tunnel SDK on init.
 */
class SignatureReader
