/*
 * Stand-in for the WeWork sign-in SDK (stubs/, not part of the SDK): the OAuth request and answer.
 */
package com.tencent.wework.api.model;

public class WWAuthMessage {

    public static class Req extends BaseMessage {
        public String sch;
        public String appId;
        public String agentId;
        public String state;
    }

    public static class Resp extends BaseMessage {
        // 0 success, -1 cancelled by the user, 1 failed
        public int errCode;
        public String code;
        public String state;
    }
}
