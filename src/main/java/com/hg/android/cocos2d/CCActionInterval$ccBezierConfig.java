package com.hg.android.cocos2d;

/**
 * Configuration elements used by the CCBezierBy and CCBezierTo actions.
 */
public class CCActionInterval$ccBezierConfig {
  /**
   * CCBezierBy reads these fields as offsets from the start position. CCBezierTo treats them as
   * absolute until its start converts them in place.
   */
  public float endPositionX;
  public float endPositionY;
  public float controlPoint_1X;
  public float controlPoint_1Y;
  public float controlPoint_2X;
  public float controlPoint_2Y;
  
  /**
   * t = time
   * a = starting point, b = control point 1, c = control point 2, d = ending point
   */
  static float bezierat(float a, float b, float c, float d, float t) {
    // A cubic Bézier: (1−t)³a + 3t(1−t)²b + 3t²(1−t)c + t³d. It gives a at t 0 and d at t 1. It is
    // computed in double and cast to float.
    float tp = 3.0f * t;
    return
    (float) (Math.pow(t,3)* d +
    (Math.pow(t,2) * 3.0 * (1f-t) * c +
    (Math.pow(1f-t, 2) * tp * b +
    Math.pow(1f-t, 3)* a)));
  }
}
