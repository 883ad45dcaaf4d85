package com.drasatra.v2.response;

import java.util.List;

/**
 * 接口返回的基类。A failed call answers {"errors":[{"code":..,"message":..}]}; any other body
 * parses with errors left null, which counts as ok.
 */
public class BaseResponse {
    private List<Error> errors;

    public boolean isOk() {
        return errors == null || errors.isEmpty();
    }

    /**
     * The first error's message, "" when there is no error.
     */
    public String getErrorMsg() {
        return isOk() ? "" : errors.get(0).getMessage();
    }

    public List<Error> getErrors() {
        return errors;
    }

    public static class Error {
        private String code;
        private String message;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
