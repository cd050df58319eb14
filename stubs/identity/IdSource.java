// Stand-in for the id source interface that identity's CachedIdProvider implements.
package identity;

public interface IdSource {
    String getId();
}
