/*
 * Implemented by callers and handed to c, which forwards every Creator call to these two
 * overloads.
 */
package android.support.v4.a;

import android.os.Parcel;

/** Callbacks that build the objects and arrays of a Creator. */
public interface b {
  Object a(Parcel parcel, ClassLoader loader);
  Object[] a(int size);
}
