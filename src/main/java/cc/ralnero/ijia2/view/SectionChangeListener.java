package cc.ralnero.ijia2.view;

/**
 * The letter touched on a SideBar.
 */
public interface SectionChangeListener {

	void onSectionChanged(String section);
}
