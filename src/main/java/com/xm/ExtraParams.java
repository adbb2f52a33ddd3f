/*
 * Empty parameter type; each LoginParams creates its own instance in the extra field.
 */
package com.xm;

public class ExtraParams {
}
