// Stand-in for Play Games' annotated data: the value a load answers with.
package games;

public class ResultData<T> {
    private final T data;

    ResultData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }
}
