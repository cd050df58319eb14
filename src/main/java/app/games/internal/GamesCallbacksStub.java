/*
 * Receives callback transactions from the games service over Binder and turns each one into a
 * typed handler call. dispatchTransaction switches on the transaction code, reads that code's
 * arguments from the incoming parcel in a fixed order, and passes them to the matching on* method.
 * A handled code then gets an empty no-exception reply and returns true, while an unknown code
 * returns false without touching the reply. The class keeps no state of its own, so what each
 * callback does is decided entirely by the on* implementations. The constructor hands the
 * IGamesCallbacks descriptor to BinderStub.
 */
package app.games.internal;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

import d4.ParcelableSnapshot;
import f4.ParcelableInvitation;
import n4.BinderStub;
import n4.Block;
import x3.ParcelableResult;

public abstract class GamesCallbacksStub extends BinderStub implements GamesCallbacks
{
   public GamesCallbacksStub()
   {
      // The descriptor string is passed to BinderStub unchanged; it names the remote
      // IGamesCallbacks interface that this stub answers for.
      super("com.google.android.gms.games.internal.IGamesCallbacks");
   }

   // Unmarshals an incoming callback transaction and dispatches it by code.
   @Override
   protected final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel1, int j)
   {
      switch (i) {
      // Codes not listed below return false straight away, so no reply header is written for them.
      default:
         return false;

      case 8008:
         // Cases are listed in no numeric order; a Java switch matches by value, so the position
         // of a case has no effect, but each code may appear only once or the class will not
         // compile.
         onGamesResult((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 8001:
         onGamesStatus((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 8002:
         // The int is read before the Bundle; a Parcel is a sequential stream, so the reads must
         // follow the sender's write order exactly, and swapping them would misread both values.
         onGamesBundle(parcel.readInt(), (Bundle)Block.readParcelable(parcel, Bundle.CREATOR));
         break;

      case 8003:
         onGamesLoaded((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 8004:
         onGamesUpdatedStatus((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 8005:
         onGamesRemoved((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 8006:
         onGamesDeleted((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 8007:
         // Int-and-string status callbacks read the int first and then the string.
         onGamesCode(parcel.readInt(), parcel.readString());
         break;

      case 8009:
         onGamesId(parcel.readString());
         break;

      case 8010:
         onGamesName(parcel.readString());
         break;

      case 9001:
         onSignInResult((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 12001:
         onPlayerLoaded((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 12004:
         // Two parcelables are read back to back: the DataHolder first, then the ParcelableResult,
         // each through its own CREATOR.
         onResultPair((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR), (ParcelableResult)Block.readParcelable(parcel, ParcelableResult.CREATOR));
         break;

      case 12005:
         onResultLoaded((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 12006:
         onResultUpdated((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 12007:
         onResultRemoved((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 12008:
         onResultStatus((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 12011:
         onRoomPayload((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 12012:
         onRoomStatus(parcel.readInt(), parcel.readString());
         break;

      case 12014:
         onResultDeleted((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 12015:
         onResultBundle(parcel.readInt(), (Bundle)Block.readParcelable(parcel, Bundle.CREATOR));
         break;

      case 12016:
         onResultCount((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 12017:
         // Five values in sequence: a DataHolder, a string, then three ParcelableResult objects;
         // Java evaluates call arguments left to right, which is what keeps these reads in wire
         // order.
         onResultTriple((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR), parcel.readString(), (ParcelableResult)Block.readParcelable(parcel, ParcelableResult.CREATOR), (ParcelableResult)Block.readParcelable(parcel, ParcelableResult.CREATOR), (ParcelableResult)Block.readParcelable(parcel, ParcelableResult.CREATOR));
         break;

      case 13001:
         onRoomEvent((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 13002:
         // Single-int callbacks such as this one read exactly one int and nothing else.
         onWindowState(parcel.readInt());
         break;

      case 19001:
         onInvitationReceived(parcel.readInt(), (ParcelableInvitation)Block.readParcelable(parcel, ParcelableInvitation.CREATOR));
         break;

      case 19002:
         // The int comes first and the flag second, the flag decoded through Block.readBoolean
         // rather than a raw Parcel method.
         onInvitationFlag(parcel.readInt(), Block.readBoolean(parcel));
         break;

      case 20001:
         onMatchLoaded((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 20002:
         onMatchUpdated((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 20003:
         onMatchRemoved((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 20004:
         onMatchesLoaded((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 20005:
         onMatchStarted((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 20006:
         onMatchEnded((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 20007:
         onMatchLeft((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 20008:
         onMatchTurnUpdated((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 20009:
         onMatchPeerUpdated((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 20012:
         // Status parcelables are decoded through Status.CREATOR the same way DataHolder ones are.
         onMatchStatus((Status)Block.readParcelable(parcel, Status.CREATOR));
         break;

      case 20019:
         onMatchCode(parcel.readInt());
         break;

      case 20020:
         onMatchBundle(parcel.readInt(), (Bundle)Block.readParcelable(parcel, Bundle.CREATOR));
         break;

      case 23001:
         onAchievementState(parcel.readInt());
         break;

      case 23002:
         onAchievementUnlocked(parcel.readInt());
         break;

      case 23003:
         onAchievementRevealed(parcel.readInt());
         break;

      case 23004:
         onAchievementIncremented(parcel.readInt());
         break;

      case 23005:
         onAchievementStepped(parcel.readInt());
         break;

      case 5001:
         onSignedInStatus(parcel.readInt(), parcel.readString());
         break;

      case 5002:
         onPlayersLoaded((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 5003:
         onInvitationRemoved(parcel.readInt(), parcel.readString());
         break;

      case 5004:
         onGameLoaded((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 5005:
         onDataPair((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR), (DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 5006:
         onRoomCreated((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 5007:
         onRoomJoined((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 5008:
         onRoomLeft((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 5009:
         onRoomConnected((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 5010:
         onRoomUpdated((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 5011:
         onRoomStatusChanged((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 5016:
         // Code 5016 carries no arguments, so nothing is read before the handler runs, yet the
         // no-exception reply is still written afterwards.
         onSignOutComplete();
         break;

      case 5017:
         onAchievementsLoaded((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 5018:
         onLeaderboardsLoaded((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 5019:
         onDataLoaded((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 5020:
         onStatusMessage(parcel.readInt(), parcel.readString());
         break;

      case 5021:
         onDataUpdated((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 5022:
         onDataRemoved((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 5023:
         onDataReceived((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 5024:
         onDataChanged((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 5025:
         onDataResult((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 5026:
         // After the DataHolder, createStringArray reads a length followed by that many strings,
         // and yields null for a negative length; codes 5026 to 5031 share this layout and differ
         // only in the handler they call.
         onDataWithIds((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR), parcel.createStringArray());
         break;

      case 5027:
         onDataWithIdsUpdated((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR), parcel.createStringArray());
         break;

      case 5028:
         onDataWithIdsRemoved((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR), parcel.createStringArray());
         break;

      case 5029:
         onDataWithIdsJoined((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR), parcel.createStringArray());
         break;

      case 5030:
         onDataWithIdsLeft((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR), parcel.createStringArray());
         break;

      case 5031:
         onDataWithIdsChanged((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR), parcel.createStringArray());
         break;

      case 5032:
         onSnapshotReceived((ParcelableSnapshot)Block.readParcelable(parcel, ParcelableSnapshot.CREATOR));
         break;

      case 5033:
         // Two ints then a string: the first readInt fills the first parameter and the second
         // readInt the second.
         onStatusWithValue(parcel.readInt(), parcel.readInt(), parcel.readString());
         break;

      case 5034:
         onStatusWithFlag(parcel.readInt(), parcel.readString(), Block.readBoolean(parcel));
         break;

      case 5035:
         onDataRefreshed((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 5036:
         onResultCode(parcel.readInt());
         break;

      case 5037:
         onDataSynced((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 5038:
         onDataCommitted((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 5039:
         onDataResolved((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 5040:
         onStatusCode(parcel.readInt());
         break;

      case 11001:
         onBundleResult(parcel.readInt(), (Bundle)Block.readParcelable(parcel, Bundle.CREATOR));
         break;

      case 14001:
         // createTypedArray reads a whole array of DataHolder objects behind one length prefix,
         // unlike the single-holder cases that go through Block.readParcelable.
         onTypedDataLoaded(parcel.createTypedArray(DataHolder.CREATOR));
         break;

      case 15001:
         onDataFetched((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 25002:
         onPlayerIdentified(parcel.readString());
         break;

      case 25003:
         // The Status parcelable precedes the string here, the reverse of the int-then-string
         // layouts above.
         onPlayerIdentifiedStatus((Status)Block.readParcelable(parcel, Status.CREATOR), parcel.readString());
         break;

      case 24002:
         onEnabledChanged(Block.readBoolean(parcel));
         break;

      case 10001:
         onInvitesLoaded((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 10002:
         onInviteId(parcel.readString());
         break;

      case 10003:
         onInviteUpdated((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 10004:
         onInviteRemoved((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 10005:
         onInviteBundle(parcel.readInt(), (Bundle)Block.readParcelable(parcel, Bundle.CREATOR));
         break;

      case 10006:
         onInviteStatus((DataHolder)Block.readParcelable(parcel, DataHolder.CREATOR));
         break;

      case 17002:
         onConnectionFlag(parcel.readInt());
         break;

      case 19008:
         onPopupState(parcel.readInt());
         break;

      case 19009:
         onFlagsChanged(parcel.readInt());
         break;

      case 19010:
         onModeChanged(parcel.readInt());
         break;

      case 6001:
         onStringReceived(parcel.readString());
         break;

      case 6002:
         onTextReceived(parcel.readString());
         break;
      }
      // Reached only by a handled code: each case breaks here after its handler returns, so the
      // no-exception header goes out after the callback has run, and true reports the code as
      // consumed.
      parcel1.writeNoException();
      return true;
   }
}
