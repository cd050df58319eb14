/*
 * Single method that yields the combined version string for the libraries in use.
 */
package app.components;

/**
 * Publishes the versions of the libraries in use as one string.
 */
public interface UserAgentPublisher {
    String getVersion();
}
