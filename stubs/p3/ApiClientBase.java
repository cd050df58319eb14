// Stand-in for the Play services API client base that app/games/internal's GamesApiBase extends.
package p3;

public abstract class ApiClientBase {
}
