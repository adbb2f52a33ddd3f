/*
 * Targets passed to CamConfigPage.onResult; step one needs no value because onCreate shows it
 * directly.
 */
package cc.ralnero.ijia2.cam;

public enum CamConfigStep {

	GO_STEP_TWO,

	GO_STEP_THREE;
}
