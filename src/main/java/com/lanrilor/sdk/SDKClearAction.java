package com.lanrilor.sdk;

public interface SDKClearAction {

  void clearAll();
  void clearConfiguration(Type type);

  public enum Type {
    ALL,
    SDK,
    APP,
    OG_USER
  }
}
