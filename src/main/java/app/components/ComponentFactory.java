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
     * This adds a constant name/version entry to the set of Cell components.
     */
    public static ComponentSpec<?> createComponent(String name, String version) {
        return ComponentSpec.setMember(Cell.of(name, version), Cell.class);
    }

    /**
     * The version is extracted from the container's Context when the entry is created, so a
     * Context component must be present.
     */
    public static ComponentSpec<?> createContextComponent(String name, VersionExtractor<Context> versionExtractor) {
        return ComponentSpec.setMemberBuilder(Cell.class).add(ComponentDependency.required(Context.class)).factory(container -> createFromContext(name, versionExtractor, container)).build();
    }

    private static Cell createFromContext(String name, VersionExtractor versionExtractor, ComponentLookup container) {
        return Cell.of(name, versionExtractor.extract((Context) container.get(Context.class)));
    }
}
