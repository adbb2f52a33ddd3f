/*
 * Class with no fields or methods; an instance carries no data.
 */
package cc.ralnero.ijia2.request;

public class EmptyPlaceholder {

}
