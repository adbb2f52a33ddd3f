/*
 * Four update run modes: one foreground and three background variants.
 */
package cc.ralnero.ijia2.update;

public enum UpdateRunMode
{
    FOREGROUND, BACKGROUND_NOTIFY, BACKGROUND_DOWNLOAD, BACKGROUND
}
