/*
 * Implements c with no effect at all: a(Context) returns null and every other method ignores its
 * handle, reporting finished as true and pull, draw and release as false.
 */
package android.support.v4.b;

import android.content.Context;
import android.graphics.Canvas;

/** No-op implementation without an edge effect. */
final class b implements c {
  @Override
  public final Object a(Context context) {
    return null;
  }

  @Override
  public final void a(Object edgeEffect, int width, int height) {
    // nop
  }

  @Override
  public final boolean a(Object edgeEffect) {
    // Counts as already finished, since there is nothing to animate.
    return true;
  }

  @Override
  public final boolean a(Object edgeEffect, float deltaDistance) {
    return false;
  }

  @Override
  public final boolean a(Object edgeEffect, Canvas canvas) {
    return false;
  }

  @Override
  public final void b(Object edgeEffect) {
    // nop
  }

  @Override
  public final boolean c(Object edgeEffect) {
    return false;
  }
}
