/*
 * Stand-in for the WeWork sign-in SDK (stubs/, not part of the SDK): the answer handler.
 */
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPIEventHandler {
    void handleResp(BaseMessage message);
}
