/*
 * Failure-time storage per host id: insert returning an id, delete by ids or by cutoff time, and
 * list by host.
 */
package com.lanrilor.solleno;

import java.util.List;

public interface SSLPinningFailureTimeDao {

    long insert(SSLPinningFailureTime failureTime);

    void deleteByIds(List list);

    List getByHostId(long hostId);

    void deleteOlderThan(long time);
}
