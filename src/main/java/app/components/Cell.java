package app.components;

/**
 * One library's name and version. Equal names and versions make equal entries, so a set holds each
 * entry once.
 */
public final class Cell {
    private final String libraryName;
    private final String version;

    private Cell(String libraryName, String version) {
        this.libraryName = libraryName;
        this.version = version;
    }

    public static Cell of(String libraryName, String version) {
        return new Cell(libraryName, version);
    }

    public String getLibraryName() {
        return libraryName;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Cell)) {
            return false;
        }
        Cell other = (Cell) o;
        return libraryName.equals(other.libraryName) && version.equals(other.version);
    }

    @Override
    public int hashCode() {
        return libraryName.hashCode() * 31 + version.hashCode();
    }
}
