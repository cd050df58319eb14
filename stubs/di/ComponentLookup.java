// Stand-in for the component runtime's container as app/components' factories read it: get(type) gives
// the instance of a type, getAll(type) the set of all its instances.
package di;

import java.util.Set;

public interface ComponentLookup {
    <T> T get(Class<T> type);

    <T> Set<T> getAll(Class<T> type);
}
