/*
 * Callback surface the games service invokes across Binder, with one method per kind of reply.
 * Every method has an empty default body, so a reply nobody handles is dropped without error.
 * Payloads are DataHolder result buffers, int codes, strings, Bundles, Status objects, and
 * parcelable results, invitations and snapshots. Because it extends IInterface, an implementation
 * must still provide asBinder.
 */
package app.games.internal;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

import d4.ParcelableSnapshot;
import f4.ParcelableInvitation;
import x3.ParcelableResult;

/**
 * Callbacks the games service sends back. GamesCallbacksStub calls one of them per transaction
 * code. Each does nothing unless a subclass overrides it.
 */
public interface GamesCallbacks extends IInterface
{
   /**
    * An override must match the parameter list exactly; a method with another signature is just a
    * new overload, and the empty default keeps running for the real callback.
    */
   default void onGamesResult(DataHolder arg0) {}
   default void onGamesStatus(DataHolder arg0) {}
   /**
    * Bundle variants pass an int code alongside the extras Bundle.
    */
   default void onGamesBundle(int arg0, Bundle arg1) {}
   default void onGamesLoaded(DataHolder arg0) {}
   default void onGamesUpdatedStatus(DataHolder arg0) {}
   default void onGamesRemoved(DataHolder arg0) {}
   default void onGamesDeleted(DataHolder arg0) {}
   /**
    * String variants pair an int code with a single string.
    */
   default void onGamesCode(int arg0, String arg1) {}
   default void onGamesId(String arg0) {}
   default void onGamesName(String arg0) {}
   default void onSignInResult(DataHolder arg0) {}
   default void onPlayerLoaded(DataHolder arg0) {}
   /**
    * onResultPair delivers one DataHolder plus one ParcelableResult, while onResultTriple below
    * adds a string and three ParcelableResult values.
    */
   default void onResultPair(DataHolder arg0, ParcelableResult arg1) {}
   default void onResultLoaded(DataHolder arg0) {}
   default void onResultUpdated(DataHolder arg0) {}
   default void onResultRemoved(DataHolder arg0) {}
   default void onResultStatus(DataHolder arg0) {}
   default void onRoomPayload(DataHolder arg0) {}
   default void onRoomStatus(int arg0, String arg1) {}
   default void onResultDeleted(DataHolder arg0) {}
   default void onResultBundle(int arg0, Bundle arg1) {}
   default void onResultCount(DataHolder arg0) {}
   default void onResultTriple(DataHolder arg0, String arg1, ParcelableResult arg2, ParcelableResult arg3, ParcelableResult arg4) {}
   default void onRoomEvent(DataHolder arg0) {}
   /**
    * Int-only callbacks carry a single code or state value and no data buffer.
    */
   default void onWindowState(int arg0) {}
   default void onInvitationReceived(int arg0, ParcelableInvitation arg1) {}
   /**
    * Here the boolean travels with an int code, unlike onEnabledChanged further down, which
    * carries the flag alone.
    */
   default void onInvitationFlag(int arg0, boolean arg1) {}
   default void onMatchLoaded(DataHolder arg0) {}
   default void onMatchUpdated(DataHolder arg0) {}
   default void onMatchRemoved(DataHolder arg0) {}
   default void onMatchesLoaded(DataHolder arg0) {}
   default void onMatchStarted(DataHolder arg0) {}
   default void onMatchEnded(DataHolder arg0) {}
   default void onMatchLeft(DataHolder arg0) {}
   default void onMatchTurnUpdated(DataHolder arg0) {}
   default void onMatchPeerUpdated(DataHolder arg0) {}
   /**
    * Status here is the common API result status, not a data buffer.
    */
   default void onMatchStatus(Status arg0) {}
   default void onMatchCode(int arg0) {}
   default void onMatchBundle(int arg0, Bundle arg1) {}
   default void onAchievementState(int arg0) {}
   default void onAchievementUnlocked(int arg0) {}
   default void onAchievementRevealed(int arg0) {}
   default void onAchievementIncremented(int arg0) {}
   default void onAchievementStepped(int arg0) {}
   default void onSignedInStatus(int arg0, String arg1) {}
   default void onPlayersLoaded(DataHolder arg0) {}
   default void onInvitationRemoved(int arg0, String arg1) {}
   default void onGameLoaded(DataHolder arg0) {}
   /**
    * Two separate DataHolder buffers arrive in one call.
    */
   default void onDataPair(DataHolder arg0, DataHolder arg1) {}
   default void onRoomCreated(DataHolder arg0) {}
   default void onRoomJoined(DataHolder arg0) {}
   default void onRoomLeft(DataHolder arg0) {}
   default void onRoomConnected(DataHolder arg0) {}
   default void onRoomUpdated(DataHolder arg0) {}
   default void onRoomStatusChanged(DataHolder arg0) {}
   /**
    * The only callback without arguments; overriding it is the sole way to observe sign-out
    * completion.
    */
   default void onSignOutComplete() {}
   default void onAchievementsLoaded(DataHolder arg0) {}
   default void onLeaderboardsLoaded(DataHolder arg0) {}
   default void onDataLoaded(DataHolder arg0) {}
   default void onStatusMessage(int arg0, String arg1) {}
   default void onDataUpdated(DataHolder arg0) {}
   default void onDataRemoved(DataHolder arg0) {}
   default void onDataReceived(DataHolder arg0) {}
   default void onDataChanged(DataHolder arg0) {}
   default void onDataResult(DataHolder arg0) {}
   /**
    * The WithIds family pairs a DataHolder with an array of string ids, and its members differ
    * only in which event the method name reports.
    */
   default void onDataWithIds(DataHolder arg0, String[] arg1) {}
   default void onDataWithIdsUpdated(DataHolder arg0, String[] arg1) {}
   default void onDataWithIdsRemoved(DataHolder arg0, String[] arg1) {}
   default void onDataWithIdsJoined(DataHolder arg0, String[] arg1) {}
   default void onDataWithIdsLeft(DataHolder arg0, String[] arg1) {}
   default void onDataWithIdsChanged(DataHolder arg0, String[] arg1) {}
   /**
    * Carries a single ParcelableSnapshot and no DataHolder.
    */
   default void onSnapshotReceived(ParcelableSnapshot arg0) {}
   /**
    * Status variants with an extra payload: an int pair plus a string, or an int, a string and a
    * boolean.
    */
   default void onStatusWithValue(int arg0, int arg1, String arg2) {}
   default void onStatusWithFlag(int arg0, String arg1, boolean arg2) {}
   default void onDataRefreshed(DataHolder arg0) {}
   default void onResultCode(int arg0) {}
   default void onDataSynced(DataHolder arg0) {}
   default void onDataCommitted(DataHolder arg0) {}
   default void onDataResolved(DataHolder arg0) {}
   default void onStatusCode(int arg0) {}
   default void onBundleResult(int arg0, Bundle arg1) {}
   /**
    * Takes an array of DataHolder buffers rather than one.
    */
   default void onTypedDataLoaded(DataHolder[] arg0) {}
   default void onDataFetched(DataHolder arg0) {}
   default void onPlayerIdentified(String arg0) {}
   /**
    * Pairs a Status with a string, the only callback that combines the two.
    */
   default void onPlayerIdentifiedStatus(Status arg0, String arg1) {}
   default void onEnabledChanged(boolean arg0) {}
   default void onInvitesLoaded(DataHolder arg0) {}
   default void onInviteId(String arg0) {}
   default void onInviteUpdated(DataHolder arg0) {}
   default void onInviteRemoved(DataHolder arg0) {}
   default void onInviteBundle(int arg0, Bundle arg1) {}
   default void onInviteStatus(DataHolder arg0) {}
   default void onConnectionFlag(int arg0) {}
   default void onPopupState(int arg0) {}
   default void onFlagsChanged(int arg0) {}
   default void onModeChanged(int arg0) {}
   default void onStringReceived(String arg0) {}
   default void onTextReceived(String arg0) {}
}
