/*
 * When the user confirms a nickname, stores it on the page, turns loading on, starts
 * SignUpStepTwoTask with nickname, phone and password, then dismisses the popup.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.popup.NameConfirmListener;

class SignUpStepTwoListener implements NameConfirmListener {
	final SignUpStepTwoPage page;

	SignUpStepTwoListener(SignUpStepTwoPage signupsteptwopage) {
		super();

		this.page = signupsteptwopage;
	}

	@Override
	public void onNameConfirmed(String s) {
		this.page.setLoading(true);
		this.page.nickName = s;
		(new SignUpStepTwoTask(this.page))
				.execute(new String[] { s, this.page.phoneNumber, this.page.password });
		this.page.loadingPopup.dismiss();
	}
}
