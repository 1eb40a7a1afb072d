/*
 * PointF that can normalize itself in place and measure the signed angle, in degrees, between two
 * vectors.
 */
package com.beldarex.covers.postermaker.listener;

import android.graphics.PointF;

public class VectorPoint extends PointF {

  public void normalize() {
    float magnitude = (float) Math.sqrt(x * x + y * y);
    x /= magnitude;
    y /= magnitude;
  }

  /**
   * Normalizes both arguments in place and returns angle2 minus angle1 without wrapping, so (1,0)
   * to (0,1) gives 90. A zero vector becomes NaN.
   */
  public static float angleBetween(VectorPoint v1, VectorPoint v2) {
    v1.normalize();
    v2.normalize();
    double angle1 = Math.atan2(v1.y, v1.x);
    double angle2 = Math.atan2(v2.y, v2.x);
    return (float) ((angle2 - angle1) * (180.0 / Math.PI));
  }
}
