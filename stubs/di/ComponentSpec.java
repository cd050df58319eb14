// Stand-in for the component runtime's component description that app/components builds: the type
// and dependencies it is declared with are taken and not kept; create makes the instance from a
// container with the factory.
package di;

import java.util.function.Function;

public final class ComponentSpec<T> {
    private final Function<ComponentLookup, T> factory;

    private ComponentSpec(Function<ComponentLookup, T> factory) {
        this.factory = factory;
    }

    public static <T> ComponentSpec<T> setMember(T value, Class<T> type) {
        return setMemberBuilder(type).factory(container -> value).build();
    }

    public static <T> Builder<T> setMemberBuilder(Class<T> type) {
        return new Builder<>();
    }

    public static <T> Builder<T> builder(Class<T> type) {
        return new Builder<>();
    }

    public T create(ComponentLookup container) {
        return factory.apply(container);
    }

    public static final class Builder<T> {
        private Function<ComponentLookup, T> factory;

        private Builder() {
        }

        public Builder<T> add(ComponentDependency dependency) {
            return this;
        }

        public Builder<T> factory(Function<ComponentLookup, T> factory) {
            this.factory = factory;
            return this;
        }

        public ComponentSpec<T> build() {
            return new ComponentSpec<>(factory);
        }
    }
}
