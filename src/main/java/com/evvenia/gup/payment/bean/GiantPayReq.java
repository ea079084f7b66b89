package com.evvenia.gup.payment.bean;

/**
 * Pay request handed to the optional pay plugins (AliPaySdk, WxPaySdk).
 */
public class GiantPayReq {
}
