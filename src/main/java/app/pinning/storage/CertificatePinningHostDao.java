/*
 * Declares storage for pinned hosts: insert returning an id, full or host-filtered lookups, single
 * delete and clearing.
 */
package app.pinning.storage;

import java.util.List;

import pinning.HostRecord;

public interface CertificatePinningHostDao {

    long insert(HostRecord host);

    List<HostRecord> findAll();

    List<HostRecord> findByHosts(List<String> hosts);

    HostRecord findByHost(String host);

    void delete(HostRecord host);

    void clear();
}
