/*
 * Adds no members; only BaseResponse's shared status fields and behaviour apply.
 */
package com.drasatra.v2.response;

public class BbkResponse extends BaseResponse {
}
