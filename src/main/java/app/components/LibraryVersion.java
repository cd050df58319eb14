/*
 * Immutable name-and-version value that is created only through of, with equals and hashCode both
 * built from the two strings so that sets and maps treat matching pairs as one key.
 */
package app.components;

/**
 * One library's name and version. Equal names and versions make equal entries, so a set holds each
 * entry once.
 */
public final class LibraryVersion {
    private final String libraryName;
    private final String version;

    private LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        this.version = version;
    }

    public static LibraryVersion of(String libraryName, String version) {
        return new LibraryVersion(libraryName, version);
    }

    public String getLibraryName() {
        return libraryName;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LibraryVersion)) {
            return false;
        }
        LibraryVersion other = (LibraryVersion) o;
        // A null o fails instanceof and gives false; this entry's own fields are dereferenced, so
        // neither may be null.
        return libraryName.equals(other.libraryName) && version.equals(other.version);
    }

    @Override
    public int hashCode() {
        // The name hash times 31 plus the version hash; int overflow just wraps, and equal pairs
        // always hash equal.
        return libraryName.hashCode() * 31 + version.hashCode();
    }
}
