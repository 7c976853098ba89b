/*
 * Carries one DataService answer. Retrofit fills one of the "...Result" strings from the response
 * body. WebServicesRetrofit.parse then builds a fresh ReturnResult holding the error code, the
 * message and the decoded Data from that string.
 */
package calrivo.hungkimminhcorp.LibRetrofit;

/**
 * The DataService's answer. As a response body it holds the method's "...Result" JSON string, in
 * WCF style; WebServicesRetrofit.parse turns that string into ErrorCode, ErrorMessage and Data.
 */
public class ReturnResult {
    private int ErrorCode;
    private String ErrorMessage;
    /**
     * Transient, so Gson neither reads nor writes it; only parse sets it, using a type the caller
     * chooses.
     */
    private transient Object Data;

    /**
     * Each field takes the JSON key of the same name, so normally only the field of the method
     * that answered is non-null.
     */
    private String GetAppInfoResult;
    private String GetAppFeatureListResult;
    private String GetBookByBookSetResult;
    private String GetBookInfoResult;
    private String GetBookPageResult;

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public Object getData() {
        return Data;
    }

    public void setData(Object data) {
        Data = data;
    }

    public String getGetAppInfoResult() {
        return GetAppInfoResult;
    }

    public String getGetAppFeatureListResult() {
        return GetAppFeatureListResult;
    }

    public String getGetBookByBookSetResult() {
        return GetBookByBookSetResult;
    }

    public String getGetBookInfoResult() {
        return GetBookInfoResult;
    }

    public String getGetBookPageResult() {
        return GetBookPageResult;
    }
}
