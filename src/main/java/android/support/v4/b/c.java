/*
 * Declares edge-effect calls on an opaque Object handle from a(Context), so the platform-backed a
 * and the no-op b can serve the same callers.
 */
package android.support.v4.b;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Interface for edge effect implementations.
 */
interface c {
  Object a(Context context);
  void a(Object edgeEffect, int width, int height);
  boolean a(Object edgeEffect);
  boolean a(Object edgeEffect, float deltaDistance);
  boolean a(Object edgeEffect, Canvas canvas);
  void b(Object edgeEffect);
  boolean c(Object edgeEffect);
}
