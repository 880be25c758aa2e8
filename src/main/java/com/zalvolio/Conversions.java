package com.zalvolio;

import com.adobe.fre.FREObject;

/**
 * Converts values between AIR's FREObject and Java.
 */
public class Conversions {

    public static String AirToJava_String(FREObject object) {
        return object.getAsString();
    }

    public static FREObject JavaToAir_String(String value) {
        return FREObject.newObject(value);
    }
}
