package com.drasatra.v2.response;

/**
 * 消息中心的api请求的Response
 */
public class GetNewsResponse extends BaseResponse {
}
