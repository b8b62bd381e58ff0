package com.ralvidex.botplatform.sdk.support;

/**
 * 
 * RobotAIService返回的答案
 * 
 * 
 */
public class AIAnswer {
}
