/*
 * Snapshot of one area row built by AreaDao: the id, floor id and name are fixed at construction,
 * and the image fields are filled in afterwards. internalImage decides which image field applies:
 * when it is true, internalImageIndex holds the choice; otherwise externalImageName does.
 */
package cc.ralnero.ijia2.db;

public class AreaInfo {
	private final int id;
	private final int floorId;
	private final String name;
	/**
	 * Stays false until AreaDao sets it, so a freshly built instance reads as external with a null
	 * name.
	 */
	private boolean internalImage;
	private String externalImageName;
	private int internalImageIndex;
	
	public AreaInfo(int id, String name, int floorId) {
		this.id = id;
		this.floorId = floorId;
		this.name = name;
	}
	
	public int getFloorId() {
		return floorId;
	}
	
	public void setInternalImageIndex(int index) {
		this.internalImageIndex = index;
	}
	
	public void setExternalImageName(String externalImageName) {
		this.externalImageName = externalImageName;
	}
	
	public void setInternalImage(boolean internalImage) {
		this.internalImage = internalImage;
	}
	
	public int getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isInternalImage() {
		return internalImage;
	}
	
	public String getExternalImageName() {
		return externalImageName;
	}
	
	public int getInternalImageIndex() {
		return internalImageIndex;
	}

	@Override
	public String toString() {
		return "Area [id=" + id + ", floorId=" + floorId + ", name=" + name
				+ ", isInternalImage=" + internalImage
				+ ", externalImageName=" + externalImageName
				+ ", internalImageIndex=" + internalImageIndex + "]";
	}
}
