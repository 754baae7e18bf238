/*
 * Failing-host storage: list all, insert returning an id, delete by ids, and look up by host and
 * port.
 */
package com.lanrilor.solleno;

import java.util.List;

public interface SSLPinningFailureHostDao {

    List getAll();

    long insert(SSLPinningHostRecord hostRecord);

    void deleteByIds(List list);

    SSLPinningHostRecord getByHostAndPort(String host, int port);
}
