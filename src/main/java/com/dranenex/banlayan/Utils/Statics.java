/*
 * Holds a process-wide, mutable sound selection in static fields, starting at index 0.
 */
package com.dranenex.banlayan.Utils;

public class Statics {
    public static String CurrentSoundPath = "Lay lay";
    public static int currentSoundIndex = 0;

}
