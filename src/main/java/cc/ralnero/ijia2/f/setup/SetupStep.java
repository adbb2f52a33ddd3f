/*
 * Four setup stages that SetupListener.onStepChanged reports as the current step.
 */
package cc.ralnero.ijia2.f.setup;

public enum SetupStep {

	STARTER_NEXT, MODE_WAN, SERVER_ADDR_NEXT, ALL_DONE
	
}
