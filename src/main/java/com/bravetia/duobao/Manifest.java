/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.bravetia.duobao;

public final class Manifest {
  public static final class permission {
    public static final String duobao = "getui.permission.GetuiService.com.bravetia.duobao";
  }
}
