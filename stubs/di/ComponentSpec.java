// Stand-in for the component runtime's component description that app/components builds: the type it
// provides, its dependencies, whether it is one member of that type's set, and the factory that makes
// the instance from a container (create).
package di;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class ComponentSpec<T> {
    private final Class<T> type;
    private final boolean setMember;
    private final List<ComponentDependency> dependencies;
    private final Function<ComponentLookup, T> factory;

    private ComponentSpec(Class<T> type, boolean setMember, List<ComponentDependency> dependencies, Function<ComponentLookup, T> factory) {
        this.type = type;
        this.setMember = setMember;
        this.dependencies = dependencies;
        this.factory = factory;
    }

    public static <T> ComponentSpec<T> setMember(T value, Class<T> type) {
        return setMemberBuilder(type).factory(container -> value).build();
    }

    public static <T> Builder<T> setMemberBuilder(Class<T> type) {
        return new Builder<>(type, true);
    }

    public static <T> Builder<T> builder(Class<T> type) {
        return new Builder<>(type, false);
    }

    public T create(ComponentLookup container) {
        return factory.apply(container);
    }

    public static final class Builder<T> {
        private final Class<T> type;
        private final boolean setMember;
        private final List<ComponentDependency> dependencies = new ArrayList<>();
        private Function<ComponentLookup, T> factory;

        private Builder(Class<T> type, boolean setMember) {
            this.type = type;
            this.setMember = setMember;
        }

        public Builder<T> add(ComponentDependency dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> factory(Function<ComponentLookup, T> factory) {
            this.factory = factory;
            return this;
        }

        public ComponentSpec<T> build() {
            return new ComponentSpec<>(type, setMember, dependencies, factory);
        }
    }
}
