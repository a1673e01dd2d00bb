package com.unity3d.player.launcher;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.Couple.Dress.Up.Games.First.Crush";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "3.0.1";
}
