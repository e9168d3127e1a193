/*
 * Adapts a b to Parcelable.ClassLoaderCreator: each Creator method forwards to one of b's
 * overloads, and the one-argument createFromParcel passes a null loader.
 */
package android.support.v4.a;

import android.os.Parcel;
import android.os.Parcelable;

/** Creator that hands the class loader on to the given callbacks. */
final class c implements Parcelable.ClassLoaderCreator {
  private b a;
  public c(b callbacks) {
    a = callbacks;
  }
  @Override
  public final Object createFromParcel(Parcel parcel) {
    return a.a(parcel, null);
  }
  @Override
  public final Object createFromParcel(Parcel parcel, ClassLoader loader) {
    return a.a(parcel, loader);
  }
  @Override
  public final Object[] newArray(int size) {
    return a.a(size);
  }
}
