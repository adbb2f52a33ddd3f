/*
 * Gives items a numeric type; LightItem returns 1 and CurtainItem returns 2.
 */
package cc.ralnero.ijia2.model;

public interface TypedItem
{
	public int getType();
}
