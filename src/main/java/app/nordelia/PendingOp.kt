/*
 * A queued database change for one key: an insert with a value, or a delete.
 */
package app.nordelia

sealed class PendingOp(val key: String) {
  class Put(key: String, val value: String) : PendingOp(key)

  class Remove(key: String) : PendingOp(key)
}
