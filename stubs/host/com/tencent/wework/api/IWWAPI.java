/*
 * Stand-in for the WeWork sign-in SDK (stubs/, not part of the SDK): only the members MPlatformWW calls.
 */
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPI {
    boolean registerApp(String schema);

    boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler);
}
