/*
 * Exposes three string identifiers for a device: a primary id, a secondary id and an identifier
 * string.
 */
package app.privacy;

public interface DeviceIdentity {
    String getPrimaryId();
    String getSecondaryId();
    String getIdentifierString();
}
