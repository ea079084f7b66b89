/*
 * Stand-in for the WeWork sign-in SDK (stubs/, not part of the SDK): base of requests and answers.
 */
package com.tencent.wework.api.model;

public abstract class BaseMessage {
}
