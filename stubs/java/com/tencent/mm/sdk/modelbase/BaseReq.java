/*
 * Stand-in for the WeChat client SDK (com.tencent.mm.sdk, not served here) and for the WeChat app
 * it talks to. Only the members the app calls; see IWXAPI.sendReq for how replies are delivered.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * A request the app sends to WeChat.
 */
public abstract class BaseReq {

    /**
     * Handed back unchanged in the matching response.
     */
    public String transaction;

    /**
     * The command kind, which decides the kind of the response.
     */
    public abstract int getType();
}
