/*
 * Stand-in for the WeWork sign-in SDK (stubs/, not part of the SDK). The real client app asks the user
 * and answers with an auth code; this one answers on the main thread with a fresh code, or with the
 * error code that a test sets in nextErrCode (-1 cancel, 1 failure).
 */
package com.tencent.wework.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;

import java.util.UUID;

public class WWAPIFactory {
    // Only a test sets this.
    public static int nextErrCode = 0;

    public static IWWAPI createWWAPI(Context context) {
        return new IWWAPI() {
            private String schema;

            @Override
            public boolean registerApp(String schema) {
                this.schema = schema;
                return true;
            }

            @Override
            public boolean sendMessage(BaseMessage message, final IWWAPIEventHandler handler) {
                if (!(message instanceof WWAuthMessage.Req)) {
                    return false;
                }
                final WWAuthMessage.Resp resp = new WWAuthMessage.Resp();
                resp.errCode = nextErrCode;
                resp.state = ((WWAuthMessage.Req) message).state;
                if (resp.errCode == 0) {
                    resp.code = UUID.randomUUID().toString().replace("-", "");
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.handleResp(resp);
                    }
                });
                return true;
            }
        };
    }
}
