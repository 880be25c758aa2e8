package com.adobe.fre;

/**
 * Stand-in for the AIR runtime's FREExtension: AIR calls initialize(), then createContext(type),
 * and dispose() at the end.
 */
public interface FREExtension {
    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
