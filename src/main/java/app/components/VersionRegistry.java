/*
 * Eagerly built process-wide singleton over a set of LibraryVersion entries; reads lock the set
 * and hand back an unmodifiable snapshot.
 */
package app.components;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The process-wide set of versions registered outside the component container.
 * getRegisteredVersions returns a copy, so a caller's view does not change under it.
 */
class VersionRegistry {
    private static final VersionRegistry instance = new VersionRegistry();

    private final Set<LibraryVersion> versions = new HashSet<>();

    static VersionRegistry getInstance() {
        return instance;
    }

    Set<LibraryVersion> getRegisteredVersions() {
        // Locking on the set itself keeps the copy from interleaving with any code that also
        // synchronizes on versions.
        synchronized (versions) {
            return Collections.unmodifiableSet(new HashSet<>(versions));
        }
    }
}
