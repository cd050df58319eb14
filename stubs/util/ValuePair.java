// Stand-in for the pair type that app/instantapps' PackageHelper returns: of(a, b) keeps both values.
package util;

public final class ValuePair<A, B> {
    private final A first;
    private final B second;

    private ValuePair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> ValuePair<A, B> of(A first, B second) {
        return new ValuePair<>(first, second);
    }
}
