/*
 * Publishes a string of library versions. The injected set of LibraryVersion components is joined
 * once at construction, and each getVersion call appends whatever the VersionRegistry singleton
 * holds at that moment. component() declares the set dependency so that create receives every
 * contributed LibraryVersion.
 */
package app.components;

import di.ComponentDependency;
import di.ComponentLookup;
import di.ComponentSpec;

import java.util.Iterator;
import java.util.Set;

public class VersionInfoComponent implements UserAgentPublisher {
    /**
     * Fixed at construction; only the registry part of getVersion is read again on each call.
     */
    private final String versionString;

    private final VersionRegistry registrySource;

    VersionInfoComponent(Set<LibraryVersion> components, VersionRegistry metaRegistrySource) {
        this.versionString = buildVersionString(components);
        this.registrySource = metaRegistrySource;
    }

    public static ComponentSpec<UserAgentPublisher> component() {
        return ComponentSpec.builder(UserAgentPublisher.class).add(ComponentDependency.setOf(LibraryVersion.class)).factory(container -> create(container)).build();
    }

    private static UserAgentPublisher create(ComponentLookup container) {
        return new VersionInfoComponent(container.getAll(LibraryVersion.class), VersionRegistry.getInstance());
    }

    // Joins the entries as "name/version", separated by spaces
    private static String buildVersionString(Set<LibraryVersion> components) {
        // For entries a/1 and b/2 this yields "a/1 b/2". An empty set gives an empty string.
        StringBuilder builder = new StringBuilder();
        Iterator<LibraryVersion> it = components.iterator();
        while (it.hasNext()) {
            LibraryVersion version = it.next();
            builder.append(version.getLibraryName());
            builder.append('/');
            builder.append(version.getVersion());
            if (it.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    @Override
    public String getVersion() {
        // With nothing registered, the base string is returned alone, so no trailing space is
        // added. Otherwise one space joins the two parts: "a/1" plus registered c/3 gives "a/1
        // c/3".
        if (this.registrySource.getRegisteredVersions().isEmpty()) {
            return this.versionString;
        }
        return this.versionString + " " + buildVersionString(this.registrySource.getRegisteredVersions());
    }
}
