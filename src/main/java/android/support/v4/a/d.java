package android.support.v4.a;

import android.os.Build;
import android.os.Parcelable;

/** Helper for parceling objects. */
public final class d {
  /** Creates a new Creator. */
  public static Parcelable.Creator a(b callbacks) {
    if (Build.VERSION.SDK_INT >= 13) {
      return new c(callbacks);
    }
    // Older SDK levels get the basic creator, which has no class loader to hand on.
    return new a(callbacks);
  }
}
