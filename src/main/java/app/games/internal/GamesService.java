/*
 * Binder interface for the games service, implemented on the client side by GamesServiceProxy. In
 * that proxy the methods returning a value go through two-way transactForResult calls, and every
 * void method is sent with transactOneway under its own transaction code.
 */
package app.games.internal;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.common.data.DataHolder;

import e4.RoomConfig;
import x3.ParcelableResult;

public interface GamesService extends IInterface
{
   Intent getSettingsIntent();
   PendingIntent getPendingIntent();
   Intent getLeaderboardIntent();
   Bundle getConnectionHint();

   void submitRequest(GamesCallbacks arg0, String arg1, RoomConfig arg2, ParcelableResult arg3);
   DataHolder getCurrentData();

   void registerCallbacks(GamesCallbacks callbacks);

   void bindCallbacks(IBinder arg0, Bundle arg1);

   void disconnectFromService();

   void attachCallbacksBinder(GamesCallbacks arg0, String arg1, IBinder arg2, Bundle arg3);

   void requestSessionUpdate(GamesCallbacks arg0, String arg1, String arg2, int arg3, int arg4);
   void setPopupGravity(long arg0);

   void attachBinderWithIndex(GamesCallbacks arg0, String arg1, int arg2, IBinder arg3, Bundle arg4);

   void connectWithBinder(GamesCallbacks arg0, String arg1, int arg2, IBinder arg3, Bundle arg4);

   void sendTimedEvent(GamesCallbacks arg0, String arg1, long arg2, String arg3);

   /**
    * Takes a GamesClient rather than GamesCallbacks; the proxy sends it with the long under code
    * 15501.
    */
   void setSessionTimeout(GamesClient gamesClient, long millis);

   void setNotificationSetting(GamesCallbacks arg0, String arg1, boolean arg2, int arg3);
}
