/*
 * Interface the service can query for one optional value; implementations still owe asBinder from
 * IInterface.
 */
package app.games.internal;

import android.os.IInterface;

import n4.ParcelableValue;

/**
 * The client side the service can query. GamesClientStub answers code 1001 with getValue(), which
 * is null, written as absent, unless a subclass has a value to report.
 */
public interface GamesClient extends IInterface
{
   default ParcelableValue getValue()
   {
      return null;
   }
}
