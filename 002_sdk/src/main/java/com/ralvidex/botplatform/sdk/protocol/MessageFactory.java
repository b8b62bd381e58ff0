package com.ralvidex.botplatform.sdk.protocol;

/**
 * 
 * Message的工厂类
 * 
 * 
 */
public class MessageFactory {

}
