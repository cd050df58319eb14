// Stand-in for the mobile ads initialization status.
package initialization;

public class InitializationStatus {
}
