/*
 * Compares two public keys by value. Different algorithms are unequal; RSA pairs compare exponent
 * and modulus, EC pairs compare the public point and the curve parameters, and any other pair
 * falls back to comparing encoded bytes.
 */
package com.lanrilor.solleno;

import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECParameterSpec;
import java.util.Arrays;

abstract class PublicKeyComparator {

  static boolean publicKeysEqual(PublicKey key1, PublicKey key2) {
    // A null key or a null algorithm name causes a NullPointerException here.
    if (!key1.getAlgorithm().equals(key2.getAlgorithm())) {
      return false;
    }

    if (key1 instanceof RSAPublicKey && key2 instanceof RSAPublicKey) {
      return rsaPublicKeysEqual((RSAPublicKey)key1, (RSAPublicKey)key2);
    }

    if (key1 instanceof ECPublicKey && key2 instanceof ECPublicKey) {
      return ecPublicKeysEqual((ECPublicKey)key1, (ECPublicKey)key2);
    }

    // This also covers a pair with the same algorithm where only one key implements the RSA or EC
    // interface.
    return Arrays.equals(key1.getEncoded(), key2.getEncoded());
  }

  private static boolean ecPublicKeysEqual(ECPublicKey key1, ECPublicKey key2) {
    // The public point is compared first, so keys on the same curve with different points are
    // rejected before the parameters are examined.
    if (!key1.getW().equals(key2.getW())) {
      return false;
    }
    ECParameterSpec params1 = key1.getParams();
    ECParameterSpec params2 = key2.getParams();
    if (!params1.getOrder().equals(params2.getOrder())) {
      return false;
    } else if (!params1.getGenerator().equals(params2.getGenerator())) {
      return false;
    } else if (params1.getCofactor() != params2.getCofactor()) {
      return false;
    } else if (!params1.getCurve().equals(params2.getCurve())) {
      return false;
    } else {
      return true;
    }
  }

  private static boolean rsaPublicKeysEqual(RSAPublicKey key1, RSAPublicKey key2) {
    // Both values are BigInteger, so equals compares numeric value rather than identity.
    if (!key1.getPublicExponent().equals(key2.getPublicExponent())) {
      return false;
    } else if (!key1.getModulus().equals(key2.getModulus())) {
      return false;
    } else {
      return true;
    }
  }
}
