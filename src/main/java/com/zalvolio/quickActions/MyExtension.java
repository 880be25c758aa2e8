/*
 * Entry point of the quick-actions extension; each createContext call replaces the static
 * AS3_CONTEXT that the other classes use to send onOpened events.
 */
package com.zalvolio.quickActions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class MyExtension implements FREExtension {
    public static String ANE_NAME = "com.zalvolio.air.extensions.quickActions";
    public static String SHORTCUT_KEY = "keyShortcut";
    public static String OPENED = "onOpened";

    /**
     * Null before createContext and after dispose; ShortcutHandlerActivity checks it to choose
     * between dispatching now and saving for initANE.
     */
    public static FREContext AS3_CONTEXT;

    public void initialize() {}

    @Override
    public FREContext createContext(String s) {
        AS3_CONTEXT = new MyContext();
        return AS3_CONTEXT;
    }

    @Override
    public void dispose() {
        AS3_CONTEXT.dispose();
        AS3_CONTEXT = null;
    }

}
