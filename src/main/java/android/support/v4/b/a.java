/*
 * Backs the c operations with the platform EdgeEffect: each opaque Object handle made by
 * a(Context) is cast back to EdgeEffect and the call is passed straight through.
 */
package android.support.v4.b;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

/** Implementation backed by the platform EdgeEffect. */
final class a implements c {
  @Override
  public final Object a(Context context) {
    return new EdgeEffect(context);
  }

  @Override
  public final void a(Object edgeEffect, int width, int height) {
    ((EdgeEffect) edgeEffect).setSize(width, height);
  }

  @Override
  public final boolean a(Object edgeEffect) {
    return ((EdgeEffect) edgeEffect).isFinished();
  }

  @Override
  public final boolean a(Object edgeEffect, float deltaDistance) {
    ((EdgeEffect) edgeEffect).onPull(deltaDistance);
    // Always reports true, as onPull returns nothing; the no-op implementation reports false here
    // instead.
    return true;
  }

  @Override
  public final boolean a(Object edgeEffect, Canvas canvas) {
    return ((EdgeEffect) edgeEffect).draw(canvas);
  }

  @Override
  public final void b(Object edgeEffect) {
    ((EdgeEffect) edgeEffect).finish();
  }

  @Override
  public final boolean c(Object edgeEffect) {
    // Returns whether the effect is finished immediately after the release.
    EdgeEffect edge = (EdgeEffect)edgeEffect;
    edge.onRelease();
    return edge.isFinished();
  }
}
