/*
 * Client-side proxy that turns GamesService calls into Binder transactions on the wrapped IBinder.
 * Each method takes a fresh parcel from obtainParcel, writes its arguments in parameter order and
 * sends it under a fixed transaction code. Void methods go through transactOneway, while the
 * getters call transactForResult, read one parcelable from the returned parcel with the type's
 * CREATOR and then recycle that parcel. The service side must read arguments in the same order and
 * under the same codes, since nothing in the parcel labels them.
 */
package app.games.internal;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.data.DataHolder;

import e4.RoomConfig;
import n4.Block;
import n4.BinderProxy;
import x3.ParcelableResult;

public final class GamesServiceProxy extends BinderProxy implements GamesService
{
   /**
    * Package-private, so only code in app.games.internal can wrap a binder; the descriptor passed
    * up names IGamesService.
    */
   GamesServiceProxy(IBinder binder)
   {
      super(binder, "com.google.android.gms.games.internal.IGamesService");
   }

   @Override
   public final void disconnectFromService()
   {
      Parcel parcel = obtainParcel();
      // Sends an empty request: nothing is written after obtainParcel before the one-way
      // transaction with code 5006.
      transactOneway(5006, parcel);
   }

   @Override
   public final void attachCallbacksBinder(GamesCallbacks arg0, String arg1, IBinder arg2, Bundle arg3)
   {
      Parcel parcel = obtainParcel();
      // Wire order is callbacks interface, string, raw binder, then Bundle; connectWithBinder
      // under 5025 uses the same order with an extra int between the string and the binder.
      Block.writeStrongInterface(parcel, arg0);
      parcel.writeString(arg1);
      parcel.writeStrongBinder(arg2);
      Block.writeBundle(parcel, arg3);
      transactOneway(5024, parcel);
   }

   @Override
   public final Intent getSettingsIntent()
   {
      Parcel parcel = obtainParcel();
      parcel = transactForResult(9005, parcel);
      Intent intent = ((Intent)Block.readParcelable(parcel, Intent.CREATOR));
      // The reply is recycled only after the Intent has been read out of it, because recycling
      // returns the parcel to Android's pool and its contents may then be reused.
      parcel.recycle();
      return intent;
   }

   @Override
   public final void setPopupGravity(long arg0)
   {
      Parcel parcel = obtainParcel();
      parcel.writeLong(arg0);
      transactOneway(5001, parcel);
   }

   @Override
   public final void submitRequest(GamesCallbacks callbacks, String arg1, RoomConfig roomConfig, ParcelableResult arg3)
   {
      Parcel parcel = obtainParcel();
      Block.writeStrongInterface(parcel, callbacks);
      parcel.writeString(arg1);
      // RoomConfig and ParcelableResult are both written through Block.writeBundle, so each must
      // be a type that helper accepts.
      Block.writeBundle(parcel, roomConfig);
      Block.writeBundle(parcel, arg3);
      transactOneway(12007, parcel);
   }

   @Override
   public final void setNotificationSetting(GamesCallbacks callbacks, String arg1, boolean arg2, int arg3)
   {
      Parcel parcel = obtainParcel();
      Block.writeStrongInterface(parcel, callbacks);
      parcel.writeString(arg1);
      // The boolean goes through Block.writeBoolean, so its encoding is whatever that helper uses
      // rather than a raw Parcel call.
      Block.writeBoolean(parcel, arg2);
      parcel.writeInt(arg3);

      transactOneway(15001, parcel);
   }

   @Override
   public final void requestSessionUpdate(GamesCallbacks callbacks, String arg1, String arg2, int arg3, int arg4)
   {
      Parcel parcel = obtainParcel();
      Block.writeStrongInterface(parcel, callbacks);
      parcel.writeString(arg1);
      parcel.writeString(arg2);
      parcel.writeInt(arg3);
      parcel.writeInt(arg4);
      transactOneway(8001, parcel);
   }

   @Override
   public final void connectWithBinder(GamesCallbacks callbacks, String arg1, int arg2, IBinder arg3, Bundle bundle)
   {
      Parcel parcel = obtainParcel();
      Block.writeStrongInterface(parcel, callbacks);
      parcel.writeString(arg1);
      parcel.writeInt(arg2);
      parcel.writeStrongBinder(arg3);
      Block.writeBundle(parcel, bundle);
      transactOneway(5025, parcel);
   }

   @Override
   public final PendingIntent getPendingIntent()
   {
      Parcel parcel = obtainParcel();
      parcel = transactForResult(25015, parcel);
      PendingIntent pendingintent = ((PendingIntent)Block.readParcelable(parcel, PendingIntent.CREATOR));
      parcel.recycle();
      return pendingintent;
   }

   @Override
   public final DataHolder getCurrentData()
   {
      Parcel parcelIn = obtainParcel();
      Parcel parcelOut = transactForResult(5013, parcelIn);
      DataHolder dataholder = ((DataHolder)Block.readParcelable(parcelOut, DataHolder.CREATOR));
      parcelOut.recycle();
      return dataholder;
   }

   @Override
   public final void sendTimedEvent(GamesCallbacks callbacks, String arg1, long arg2, String arg3)
   {
      Parcel parcel = obtainParcel();
      Block.writeStrongInterface(parcel, callbacks);
      parcel.writeString(arg1);
      parcel.writeLong(arg2);
      parcel.writeString(arg3);
      transactOneway(7002, parcel);
   }

   @Override
   public final void attachBinderWithIndex(GamesCallbacks callbacks, String arg1, int arg2, IBinder arg3, Bundle bundle)
   {
      Parcel parcel = obtainParcel();
      Block.writeStrongInterface(parcel, callbacks);
      parcel.writeString(arg1);
      parcel.writeInt(arg2);
      parcel.writeStrongBinder(arg3);
      Block.writeBundle(parcel, bundle);
      // Same argument layout as connectWithBinder; only the transaction code 7003 tells the
      // service which operation is meant.
      transactOneway(7003, parcel);
   }

   @Override
   public final void bindCallbacks(IBinder binder, Bundle bundle)
   {
      Parcel parcel = obtainParcel();
      parcel.writeStrongBinder(binder);
      Block.writeBundle(parcel, bundle);
      // The only call here that sends a raw binder without a callbacks interface written ahead of
      // it.
      transactOneway(5005, parcel);
   }

   @Override
   public final Intent getLeaderboardIntent()
   {
      Parcel parcel = obtainParcel();
      parcel = transactForResult(9003, parcel);
      Intent intent = ((Intent)Block.readParcelable(parcel, Intent.CREATOR));
      parcel.recycle();
      return intent;
   }

   @Override
   public final void registerCallbacks(GamesCallbacks callbacks)
   {
      Parcel parcel = obtainParcel();
      Block.writeStrongInterface(parcel, callbacks);
      transactOneway(5002, parcel);
   }

   @Override
   public final Bundle getConnectionHint()
   {
      Parcel parcel = obtainParcel();
      parcel = transactForResult(5004, parcel);
      Bundle bundle = ((Bundle)Block.readParcelable(parcel, Bundle.CREATOR));
      parcel.recycle();
      return bundle;
   }

   @Override
   public final void setSessionTimeout(GamesClient gamesClient, long millis)
   {
      Parcel parcel = obtainParcel();
      // Unlike the other callback-taking calls, this writes a GamesClient interface rather than
      // GamesCallbacks, followed by the long timeout.
      Block.writeStrongInterface(parcel, gamesClient);
      parcel.writeLong(millis);
      transactOneway(15501, parcel);
   }
}
