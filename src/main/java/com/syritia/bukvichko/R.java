package com.syritia.bukvichko;

public final class R {
  private R() {}

  public static final class drawable {
    public static int ic_launcher_background=0x7f050006;

    public static int ic_launcher_foreground=0x7f050007;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher=0x7f090000;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name=0x7f0a0003;

    private string() {}
  }

  public static final class xml {
    public static int file_paths=0x7f0d0000;

    private xml() {}
  }
}
