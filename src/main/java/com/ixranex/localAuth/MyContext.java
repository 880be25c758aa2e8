/*
 * getFunctions() builds a new map, and a new AirCommand, on every call; dispose() has nothing to
 * release.
 */
package com.ixranex.localAuth;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * The extension's context: its one function, "command", is AirCommand.
 */
public class MyContext extends FREContext {

    @Override
    public Map<String, FREFunction> getFunctions() {
        Map<String, FREFunction> functions = new HashMap<>();
        functions.put("command", new AirCommand());
        return functions;
    }

    @Override
    public void dispose() {
    }
}
