/*
 * Holds a message as a string-keyed attribute map, with the command under KEY_COMMAND and the
 * robot under KEY_BOT, and converts it to and from comma-separated text. toString writes each
 * entry as key=value, quoting entries that hold a comma or quote and doubling inner quotes. parse
 * undoes that quoting and passes each pair to parseAttribute, which adds it to the same map
 * without clearing earlier entries.
 */
package com.ralvidex.botplatform.sdk.protocol;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Message implements MessageConstants, Serializable {
    
    /**
     * Getters cast values to String, so a non-String value put in through getAttributeMap or the
     * map constructor fails on read.
     */
    private Map attributes = new HashMap();
    
    public Message() {
    }
    
    public Message(Map attributes) {
        this.attributes  = attributes;
    }
    
    public Message(String command) {
        setCommand(command);
    }
    
    public String getCommand() {
        return (String)attributes.get(KEY_COMMAND);
    }
    
    public void setCommand(String command) {
        attributes.put(KEY_COMMAND, command);
    }
    
    public String getAttribute(String name) {
        return (String)attributes.get(name);
    }
    
    public void setAttribute(String name,String value) {
        attributes.put(name, value);
    }
    
    public void removeAttribute(String name) {
        attributes.remove(name);
    }
    
    public Iterator getAttributeKeys() {
        return attributes.keySet().iterator();
    }
    
    public Map getAttributeMap() {
        return attributes;
    }
    
    public void parse(String src) {
        String commaText = src;
        while (commaText.length() > 0) {
            if (commaText.charAt(0) == '"') {
                boolean noClosingQuote = true;
                // try to find a matching ',' for this '"'
                for (int i = 1; i < commaText.length(); i++) {
                    char c = commaText.charAt(i);
                    // k counts the quotes right before this comma; an odd count means the last one
                    // closes the entry and the rest are doubled quotes. For example, in
                    // "A=x""",B=1 three quotes precede the comma, giving A=x".
                    if (c == ',' && i - 2 >= 0) {
                        int k = 0;
                        while (commaText.charAt(i - k - 1) == '"') {
                            k++;
                        }
                        if (k % 2 == 1) {
                            //we found it!
                            //Add the attribute
                            parseAttribute(commaText.substring(1, i - 1).replaceAll("\"\"", "\""));
                            //And jump to that ','
                            commaText = commaText.substring(i + 1);
                            noClosingQuote = false;
                            break;
                        }
                    }
                }
                // No closing comma was found, so the rest is the last quoted entry, and its first
                // and last characters are taken as the quotes.
                if (noClosingQuote) {
                    //if we didn't find the matching ',' then we wrap up the ending '"'
                    commaText = commaText.substring(1, commaText.length() - 1);
                    parseAttribute(commaText.replaceAll("\"\"", "\""));
                    //and this is the last pair
                    break;
                }
            } else {
                // An unquoted entry ends at the first comma; with no comma after position 0, the
                // remainder is treated as the last pair.
                int i = commaText.indexOf(",");
                if (i > 0) {
                    parseAttribute(commaText.substring(0, i).replaceAll("\"\"", "\""));
                    commaText = commaText.substring(i+1);
                } else {
                    //Last Pair without Escaping
                    parseAttribute(commaText);
                    break;
                }
            }
        }
    }
    
    /**
     * Entry order follows HashMap iteration, and an empty map gives null rather than an empty
     * string.
     */
    public String toString() {
        String ret = null;
        
        for (Iterator i = attributes.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry)i.next();
            String line = entry.getKey() + "=" + entry.getValue();
            //Check if there is any "," and """ in the key or value
            if ((line.indexOf(",") > 0) || (line.indexOf("\"") > 0)) {
                line = "\"" + line.replaceAll("\"", "\"\"") + "\"";
            }
            ret = (ret == null ? line : (ret + "," +line));
        }
        
        return ret;
    }
    
    /**
     * Splits at the first '=', so a value may hold '='; text with no '=' or with a leading '=' is
     * dropped, and a repeated key overwrites the earlier value.
     */
    private void parseAttribute(String line) {
        int index = line.indexOf("=");
        if (index > 0) {
            attributes.put(line.substring(0,index), line.substring(index+1));
        }
    }
    
    public void setRobot(String bot) {
      this.setAttribute(KEY_BOT, bot);
    }
    
    public String getRobot() {
      return this.getAttribute(KEY_BOT);
    }
}
