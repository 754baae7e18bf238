/*
 * Lets the protobuf runtime check whether a number is a defined operation type.
 */
package com.crittercism.proto;

public final class OperationTypeVerifier implements com.google.protobuf.Internal.EnumVerifier {
  public static final OperationTypeVerifier INSTANCE =
      new OperationTypeVerifier();
  @Override
  public final boolean isInRange(int number) {
    // A null lookup result means out of range.
    return EventMessage$OperationType.forNumber(number) != null;
  }
}
