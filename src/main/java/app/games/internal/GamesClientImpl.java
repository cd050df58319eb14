/*
 * Concrete GamesClientStub with an empty constructor and no members added.
 */
package app.games.internal;

public class GamesClientImpl extends GamesClientStub
{

   public GamesClientImpl()
   {

   }

}
