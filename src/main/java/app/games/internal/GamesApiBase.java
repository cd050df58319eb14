/*
 * Abstract ApiClientBase subclass for the games package, adding no members.
 */
package app.games.internal;

import p3.ApiClientBase;

public abstract class GamesApiBase extends ApiClientBase
{

}
