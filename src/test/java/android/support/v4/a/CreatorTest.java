/*
 * Wraps a b that reads one string and makes String arrays in the Parcelable.Creator that d.a gives
 * back, then checks that each Creator method reaches the matching callback.
 */
package android.support.v4.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreatorTest {

  @Test
  public void buildsObjectsAndArraysThroughTheCallbacks() {
    // A one-slot array lets the anonymous callback record the loader it gets, since a captured
    // local variable cannot be reassigned.
    final ClassLoader[] loaders = new ClassLoader[1];
    final Parcelable.Creator creator = d.a(new b() {
      @Override
      public Object a(Parcel parcel, ClassLoader loader) {
        loaders[0] = loader;
        return parcel.readString();
      }
      @Override
      public Object[] a(int size) {
        return new String[size];
      }
    });
    final Parcel parcel = Parcel.obtain();
    parcel.writeString("Fremont");
    // Rewinds to the start so createFromParcel reads the string just written; without it the read
    // would begin after the data.
    parcel.setDataPosition(0);

    assertEquals("Fremont", creator.createFromParcel(parcel));
    // new String[3] holds three nulls, so this checks both the length and that newArray leaves
    // every element null.
    assertArrayEquals(new String[3], creator.newArray(3));

    // nested parcelables need the class loader that the caller hands in
    parcel.setDataPosition(0);
    assertEquals("Fremont", ((Parcelable.ClassLoaderCreator) creator).createFromParcel(parcel, getClass().getClassLoader()));
    // assertSame proves the very loader is passed through, not merely some non-null one.
    assertSame(getClass().getClassLoader(), loaders[0]);
    parcel.recycle();
  }
}
