/*
 * Builds ComponentSpec entries that add LibraryVersion values to a set. One kind carries a fixed
 * name and version. The other computes its version from the Context taken from the container when
 * the component is created.
 */
package app.components;

import android.content.Context;

import di.ComponentDependency;
import di.ComponentLookup;
import di.ComponentSpec;

public class ComponentFactory {

    public interface VersionExtractor<T> {
        String extract(T t);
    }

    /**
     * This adds a constant name/version entry to the set of LibraryVersion components.
     */
    public static ComponentSpec<?> createComponent(String name, String version) {
        return ComponentSpec.setMember(LibraryVersion.of(name, version), LibraryVersion.class);
    }

    /**
     * Declaring Context as a required dependency lets the factory lambda fetch it from the
     * container, so the extractor runs at creation time rather than when the spec is built.
     */
    public static ComponentSpec<?> createContextComponent(String name, VersionExtractor<Context> versionExtractor) {
        return ComponentSpec.setMemberBuilder(LibraryVersion.class).add(ComponentDependency.required(Context.class)).factory(container -> createFromContext(name, versionExtractor, container)).build();
    }

    private static LibraryVersion createFromContext(String name, VersionExtractor versionExtractor, ComponentLookup container) {
        return LibraryVersion.of(name, versionExtractor.extract((Context) container.get(Context.class)));
    }
}
