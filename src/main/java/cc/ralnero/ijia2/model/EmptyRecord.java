/*
 * Fieldless Serializable type; HomeFamily holds one in its area field.
 */
package cc.ralnero.ijia2.model;

import java.io.Serializable;

public class EmptyRecord implements Serializable {
}
