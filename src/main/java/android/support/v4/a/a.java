/*
 * Adapts a b callback object to Parcelable.Creator, forwarding each parcel with a null second
 * argument and each array size unchanged.
 */
package android.support.v4.a;

import android.os.Parcel;
import android.os.Parcelable;

/** Creator that delegates to the given callbacks. */
final class a implements Parcelable.Creator {
  private b a;
  public a(b callbacks) {
    a = callbacks;
  }
  @Override
  public final Object createFromParcel(Parcel parcel) {
    return a.a(parcel, null);
  }
  @Override
  public final Object[] newArray(int size) {
    return a.a(size);
  }
}
