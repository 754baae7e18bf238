/*
 * Resolves a wire number to its operation-type enum constant by delegating lookup to forNumber.
 */
package com.crittercism.proto;

public final class OperationTypeValueMap implements com.google.protobuf.Internal.EnumLiteMap {

  @Override
  public final com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {
    return EventMessage$OperationType.forNumber(number);
  }
}
