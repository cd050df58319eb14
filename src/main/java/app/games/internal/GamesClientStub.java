/*
 * Binder stub for IGamesClient: code 1001 calls getValue and writes the no-exception header
 * followed by the value as a parcelable reply, while any other code returns false with nothing
 * written.
 */
package app.games.internal;

import android.os.Parcel;

import n4.BinderStub;
import n4.ParcelableValue;
import n4.Block;

public abstract class GamesClientStub extends BinderStub implements GamesClient
{

   public GamesClientStub()
   {
      super("com.google.android.gms.games.internal.IGamesClient");
   }

   @Override
   protected final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel1, int j)
   {
      switch (i) {
         default:
            return false;

         case 1001:
            ParcelableValue parcelabletype = getValue();
            parcel1.writeNoException();
            Block.writeParcelable(parcel1, parcelabletype);
            break;
         }
         return true;
   }
}
