/*
 * Exercises binder-level games classes under Robolectric with no real service. GamesCallbacksStub
 * is fed hand-built parcels to check dispatch by transaction code. GamesServiceProxy talks to
 * ServiceBinder, which logs each code and the payload it reads. GamesClientImpl is queried for one
 * value. The data helper writes an interface token, then the given ints or strings, and rewinds
 * the parcel so the receiver reads from the token.
 */
package app.games.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamesInternalTest {
    /**
     * Interface descriptors: the token a sender writes must equal the one the receiver enforces,
     * or enforceInterface throws.
     */
    static final String CALLBACKS = "com.google.android.gms.games.internal.IGamesCallbacks";
    static final String SERVICE = "com.google.android.gms.games.internal.IGamesService";

    /** A games service binder that keeps what each call carried and answers with a settings intent. */
    static class ServiceBinder extends Binder {
        final List<Object> seen = new ArrayList<>();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Every transaction starts with the token, so it is checked before any payload is
            // read.
            data.enforceInterface(SERVICE);
            seen.add(code);
            // Payloads are read in the order the proxy writes them. For 8001 the leading binder is
            // read and dropped, then two strings are joined; nothing after them is read.
            if (code == 5001) {
                seen.add(data.readLong());
            } else if (code == 5002) {
                seen.add(data.readStrongBinder());
            } else if (code == 8001) {
                data.readStrongBinder();
                seen.add(data.readString() + " " + data.readString());
            } else if (code == 9005) {
                // The proxy decodes this reply for getSettingsIntent: a no-exception header, the
                // int 1, then the flattened Intent.
                reply.writeNoException();
                reply.writeInt(1);
                new Intent("settings").writeToParcel(reply, 0);
            }
            // Every code, known or not, is reported as handled.
            return true;
        }
    }

    @Test
    public void callbacksStubDispatchesEachCodeToItsCallback() throws Exception {
        List<String> calls = new ArrayList<>();
        GamesCallbacksStub stub = new GamesCallbacksStub() {
            @Override
            public void onGamesCode(int code, String text) {
                calls.add("code " + code + " " + text);
            }

            @Override
            public void onInvitationFlag(int id, boolean flag) {
                calls.add("flag " + id + " " + flag);
            }
        };

        Parcel reply = Parcel.obtain();
        // readException throws if the stub wrote an exception header. 8007 carries an int and a
        // string to onGamesCode; 19002 carries two ints, and the second (1) arrives as true.
        assertTrue(stub.transact(8007, data(CALLBACKS, 7, "x"), reply, 0));
        reply.readException();
        assertTrue(stub.transact(19002, data(CALLBACKS, 3, 1), Parcel.obtain(), 0));
        assertEquals(List.of("code 7 x", "flag 3 true"), calls);

        Parcel unknown = Parcel.obtain();
        // An unknown code returns false and leaves the reply parcel empty.
        assertFalse(stub.transact(99, data(CALLBACKS), unknown, 0));
        assertEquals(0, unknown.dataSize());
    }

    @Test
    public void serviceProxyWritesEachCallAsOneTransaction() {
        ServiceBinder binder = new ServiceBinder();
        GamesServiceProxy proxy = new GamesServiceProxy(binder);
        GamesCallbacksStub callbacks = new GamesCallbacksStub() { };

        proxy.setPopupGravity(49L);
        proxy.registerCallbacks(callbacks);
        proxy.requestSessionUpdate(callbacks, "session", "player", 1, 2);
        Intent settings = proxy.getSettingsIntent();

        // Each proxy call is one transaction, so codes and their payloads alternate in the log.
        assertEquals(List.of(5001, 49L, 5002, callbacks, 8001, "session player", 9005), binder.seen);
        assertEquals("settings", settings.getAction());
    }

    @Test
    public void clientStubAnswersTheValueQuery() throws Exception {
        Parcel reply = Parcel.obtain();
        // Code 1001 with the client descriptor must answer with a no-exception header followed by
        // the int 0.
        assertTrue(new GamesClientImpl().transact(1001, data("com.google.android.gms.games.internal.IGamesClient"), reply, 0));
        reply.readException();
        assertEquals(0, reply.readInt());
    }

    static Parcel data(String token, Object... values) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(token);
        for (Object value : values) {
            if (value instanceof Integer) {
                data.writeInt((Integer) value);
            } else {
                // Anything that is not an Integer is cast to String, so other types throw
                // ClassCastException.
                data.writeString((String) value);
            }
        }
        // Rewinds so the receiver's enforceInterface reads the token first.
        data.setDataPosition(0);
        return data;
    }
}
