// Stand-in for the Fast Android Networking downloader (not served here): only the members the app calls.
package com.androidnetworking.error;

public class ANError extends Exception {
    /**
     * Read only by toString; the library's ANError exposes it through getErrorCode.
     */
    private final int errorCode;

    public ANError(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "ANError{" + errorCode + ", " + getMessage() + "}";
    }
}
