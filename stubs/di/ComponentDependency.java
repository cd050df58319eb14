// Stand-in for the component runtime's dependency declaration that app/components uses: required(type)
// asks for one instance of a type, setOf(type) for the set of all its instances.
package di;

public final class ComponentDependency {
    private final Class<?> type;
    private final boolean set;

    private ComponentDependency(Class<?> type, boolean set) {
        this.type = type;
        this.set = set;
    }

    public static ComponentDependency required(Class<?> type) {
        return new ComponentDependency(type, false);
    }

    public static ComponentDependency setOf(Class<?> type) {
        return new ComponentDependency(type, true);
    }
}
