/*
 * Reuses LoginResponse unchanged, so user-info replies share the login reply's shape.
 */
package com.drasatra.v2.response;

public class GetUserInfoResponse extends LoginResponse {
}
