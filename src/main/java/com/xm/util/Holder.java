package com.xm.util;

/**
 * Holds an {@code int} value.
 */

public class Holder{
    /**
     * Only a getter is declared; nothing in this class assigns value, which defaults to 0.
     */
    private int value;
    
    public int getValue()
    {
        return value;
    }
}
