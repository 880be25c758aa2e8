package com.adobe.fre;

/**
 * Stand-in for the AIR runtime's FREFunction, a function that AIR calls on an extension.
 */
public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
