/*
 * Callbacks StudyCancelPopup fires for its study-again and study-delete choices.
 */
package cc.ralnero.ijia2.popup;

public interface StudyCancelListener{

	public void onStudyAgain(); // 重新学习

	public void onStudyDelete();
}
