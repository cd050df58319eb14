/*
 * Tests that VersionInfoComponent builds its version string from the injected LibraryVersion
 * entries followed by the registry's entries, each written as name/version and separated by
 * spaces. The registry is read on every getVersion call. The test also checks that the component
 * factory wires the same entries from a ComponentLookup, and that the Kotlin version string has
 * three dotted numbers.
 */
package app.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import di.ComponentLookup;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
    /** A container holding the application context and the given entries. */
    static ComponentLookup container(Set<LibraryVersion> entries) {
        return new ComponentLookup() {
            @Override
            public <T> T get(Class<T> type) {
                // Every get answers with the application cast to the requested type, so the cast
                // throws for any type the application is not.
                return type.cast(RuntimeEnvironment.getApplication());
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> Set<T> getAll(Class<T> type) {
                // The requested type is ignored, so this lookup is only correct when
                // LibraryVersion entries are requested.
                return (Set<T>) entries;
            }
        };
    }

    @Test
    public void versionJoinsTheInjectedEntriesThenTheRegistrysCurrentOnes() {
        Set<LibraryVersion> registered = new LinkedHashSet<>();
        VersionRegistry registry = new VersionRegistry() {
            @Override
            Set<LibraryVersion> getRegisteredVersions() {
                return registered;
            }
        };
        Set<LibraryVersion> injected = new LinkedHashSet<>(List.of(LibraryVersion.of("a", "1"), LibraryVersion.of("b", "2")));
        UserAgentPublisher publisher = new VersionInfoComponent(injected, registry);
        assertEquals("a/1 b/2", publisher.getVersion());
        // An entry added after construction shows up in the next result, so the registry is
        // queried per call rather than captured.
        registered.add(LibraryVersion.of("c", "3"));
        assertEquals("a/1 b/2 c/3", publisher.getVersion());

        assertEquals("a/1 b/2", VersionInfoComponent.component().create(container(injected)).getVersion());
        assertTrue(KotlinVersionProvider.getKotlinVersion().matches("\\d+\\.\\d+\\.\\d+"));
    }
}
