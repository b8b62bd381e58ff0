/*
 * Contract that answers a question for a robot id with given context, returning AIAnswer objects.
 */
package com.ralvidex.botplatform.sdk;

import com.ralvidex.botplatform.sdk.support.AIAnswer;

import java.util.List;

public interface RobotAIService {
    List<AIAnswer> request(String question, String robotId, String context);
}
