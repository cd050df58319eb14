// Stand-in for the component runtime's dependency declaration that app/components uses: required(type)
// asks for one instance of a type, setOf(type) for the set of all its instances; the stand-in keeps
// neither.
package di;

public final class ComponentDependency {
    private ComponentDependency() {
    }

    public static ComponentDependency required(Class<?> type) {
        return new ComponentDependency();
    }

    public static ComponentDependency setOf(Class<?> type) {
        return new ComponentDependency();
    }
}
