/*
 * Each constant carries a fixed int code; Addvechile.getCode() returns 101.
 */
package unnamed;

/**
 * Request and result codes shared between screens.
 */
public enum RequestCode {
    Addvechile(101);

    private final int code;

    RequestCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
