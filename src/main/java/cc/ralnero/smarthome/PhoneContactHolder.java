/*
 * Holds one phone contact's index letter, name and id, along with the FamilyPhoneList it belongs
 * to. Each of these fields stays null until its setter runs.
 */
package cc.ralnero.smarthome;

public class PhoneContactHolder {
	private String letter;
	private String name;
	private String id;
	
   public String getId() {
		return this.id;
	}
	final FamilyPhoneList list;
    
    public PhoneContactHolder(FamilyPhoneList list) {
		this.list=list;
	}

	public String getLetter() {
		return this.letter;
	}
	
	
	public void setName(String name)
	  {
	    this.name = name;
	  }
	
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setLetter(String letter)
	  {
	    this.letter = letter;
	  }
	
	
}
