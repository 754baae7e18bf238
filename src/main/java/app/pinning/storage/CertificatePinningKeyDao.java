/*
 * Declares storage for pinned keys: insert, lookups by key strings or host ids, update, per-host
 * delete and clearing.
 */
package app.pinning.storage;

import java.util.List;

import pinning.PinnedKey;

public interface CertificatePinningKeyDao {

    long insert(PinnedKey key);

    List<PinnedKey> findByKeys(List<String> keys);

    List<PinnedKey> findByHostIds(List<Long> hostIds);

    int deleteByHostId(long hostId);

    int update(PinnedKey key);

    void clear();
}
