// Stand-in for the Play services ApiException: a failed call, with its status code.
package common;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super(String.valueOf(statusCode));
        this.statusCode = statusCode;
    }

    /** The status code. */
    public int b() {
        return statusCode;
    }
}
