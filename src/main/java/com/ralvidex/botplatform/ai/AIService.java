/*
 * Declares one contract: a question and robot id in, a list of string arrays out.
 */
package com.ralvidex.botplatform.ai;

import java.util.List;

public interface AIService {
    List<String[]> requestAI(String question, String robotId);
}
