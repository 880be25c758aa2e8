/*
 * Lets the runtime create and dispose the extension's context, and publishes that context and the
 * event names in static fields that AirCommand reads to dispatch status events.
 */
package com.ixranex.localAuth;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class MyExtension implements FREExtension {
    public static String AUTHENTICATION = "onAuthentication";
    public static String ERROR = "onError";
    /**
     * Replaced on each createContext call and null after dispose; dispatching events needs it
     * non-null.
     */
    public static FREContext AS3_CONTEXT;
    public static String ANE_NAME = "com.zalvolio.air.extensions.localAuth";

    @Override
    public FREContext createContext(String contextType) {
        AS3_CONTEXT = new MyContext();
        return AS3_CONTEXT;
    }

    @Override
    public void dispose() {
        AS3_CONTEXT.dispose();
        AS3_CONTEXT = null;
    }

    @Override
    public void initialize() {

    }

}
