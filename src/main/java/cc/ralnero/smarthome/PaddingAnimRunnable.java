/*
 * Advances the animation step and applies it as the right padding of the power image through
 * levelToPadding.
 */
package cc.ralnero.smarthome;

class PaddingAnimRunnable implements Runnable {
	final PaddingAnimTask task;
	
	PaddingAnimRunnable(PaddingAnimTask task) {
		this.task = task;
	}
	@Override
	public void run() {
		// Steps run 0, 20, 40, 60, 80, 100 and then wrap, because 100 + 20 = 120 and 120 % 120 =
		// 0.
		task.offset = (task.offset + 20) % 120;
		task.page.powerImage.setPadding(2, 2, task.page.levelToPadding(task.offset), 2);
	}

}
