package android.support.v4.a;

import android.os.Build;
import android.os.Parcelable;

/** Helper for parceling objects. */
public final class d {
  /** Creates a new Creator. */
  public static Parcelable.Creator a(b callbacks) {
    if (Build.VERSION.SDK_INT >= 13) {
      new c(callbacks);
    }
    // Every SDK level gets the same kind of creator from this method.
    return new a(callbacks);
  }
}
