/*
 * Exercises the wallet and withdrawal screens: balances, bank card and Alipay accounts,
 * withdrawals, the payment-password check with its limited chances, and the history. Every test
 * logs in on a fresh AppRun and opens my info. setUp also resets InputPasswordActivity's static
 * levelTime to 4 through reflection. Helpers open the withdrawal hub, fill common input rows, type
 * the payment password and read the latest dialog's text, and tests chain them with clicks and
 * list picks.
 */
package com.privero.daiyanren.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privero.daiyanren.AppRun;
import com.privero.daiyanren.R;
import com.privero.daiyanren.business.RequestData;
import com.privero.daiyanren.business.UrlConstants;
import com.privero.daiyanren.home.MainHomeActivityGroup;
import com.privero.daiyanren.login.ForgetActivity;
import com.privero.daiyanren.login.LoginActivity;
import com.privero.daiyanren.login.LoginUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;

/** The wallet and withdrawal jobs, from the launcher, on the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

	private AppRun run;

	@Before
	public void setUp() throws Exception {
		run = new AppRun();
		// A run is a new process: the password screen's count of chances starts afresh.
		ReflectionHelpers.setStaticField(InputPasswordActivity.class, "levelTime", 4);
	}

	@After
	public void tearDown() {
		run.close();
	}

	/**
	 * Returns the my-info activity of tab 3 so tests can click its rows directly.
	 */
	private MyInfoActivity myInfo(String account) throws Exception {
		run.login(account, "123456");
		return (MyInfoActivity) run.tab(3);
	}

	private void iWannaWithdraw() throws Exception {
		// Opens the withdrawal hub for the default account and checks it is on top.
		run.click(myInfo("13800000000").findViewById(R.id.ActivityMyInfo$rl_wannaWithdrawal));
		run.top(IWannaWithdrawalActivity.class);
	}

	private void input(int row, String text) throws Exception {
		run.click(row);
		run.type(R.id.ActivityCommonInput$edit_input, text);
		run.click(R.id.LayoutCommonHeaderForChildActivity$txt_right02);
	}

	private void password(String password) throws Exception {
		run.type(R.id.ActivityInputPassword$edit_password, password);
		run.click(R.id.ActivityInputPassword$btn_commit);
	}

	/**
	 * Text of the most recent dialog, where the wrong-password chances are reported.
	 */
	private String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.LayoutCustomDialog$txt_content)).getText().toString();
	}

	private void back() throws Exception {
		run.click(R.id.LayoutCommonHeaderForChildActivity$img_left);
	}

	@Test
	public void walletShowsTotalsAndRequeriesAfterAWithdrawal() throws Exception {
		run.click(myInfo("13800000000").findViewById(R.id.ActivityMyInfo$rl_myWallet));
		run.top(MyWalletActivity.class);
		// 84.3 total is 70 personal plus 14.3 tribe; the 54.3 not yet withdrawn is 84.3 minus the
		// 30 withdrawn.
		assertEquals("84.3", run.text(R.id.ActivityMyWallet$txt_totalIncome));
		assertEquals("70", run.text(R.id.ActivityMyWallet$txt_personalIncome));
		assertEquals("14.3", run.text(R.id.ActivityMyWallet$txt_tribeIncome));
		assertEquals("30", run.text(R.id.ActivityMyWallet$txt_withdrawaledIncome));
		assertEquals("54.3", run.text(R.id.ActivityMyWallet$txt_unwithdrawaledIncome));

		run.click(R.id.ActivityMyWallet$txt_withdrawal);
		run.top(WithdrawalActivity.class);
		assertEquals("54.3", run.text(R.id.ActivityWithdrawal$txt_amount_available));
		// The default target is the phone account.
		assertEquals("手机(13800000000)", run.text(R.id.ActivityWithdrawal$txt_account));
		// Goes on with the default amount, without picking one.
		run.click(R.id.ActivityWithdrawal$txt_nextStep);
		password("123456");
		back();
		run.top(MyWalletActivity.class);
		// The wallet shows new figures: withdrawn rises from 30 to 50 and the rest falls from 54.3
		// to 34.3, so the default amount was 20.
		assertEquals("50", run.text(R.id.ActivityMyWallet$txt_withdrawaledIncome));
		assertEquals("34.3", run.text(R.id.ActivityMyWallet$txt_unwithdrawaledIncome));
	}

	@Test
	public void bankCardAndAlipayAccountAreChanged() throws Exception {
		iWannaWithdraw();
		assertEquals("中国工商银行", run.text(R.id.ActivityIWannaWithdrawal$txt_account_bank_name));
		assertEquals("13800000000", run.text(R.id.ActivityIWannaWithdrawal$txt_account_alipay_account));

		run.click(R.id.ActivityIWannaWithdrawal$rl_bank);
		// Bank and area are picked from a list, owner and sub-branch go through the common input
		// screen, and the header's right button saves.
		run.click(R.id.ActivityAddBankInfo$rl_bank);
		run.pick(R.id.ActivityArea$listview, "招商银行");
		input(R.id.ActivityAddBankInfo$rl_owner, "李小代");
		run.click(R.id.ActivityAddBankInfo$rl_area);
		run.pick(R.id.ActivityArea$listview, "浙江省");
		run.pick(R.id.ActivityArea$listview, "杭州市");
		input(R.id.ActivityAddBankInfo$rl_subbank, "西湖支行");
		run.click(R.id.LayoutCommonHeaderForChildActivity$txt_right02);
		assertEquals("银行卡保存成功", run.toast());
		assertEquals("招商银行", run.text(R.id.ActivityIWannaWithdrawal$txt_account_bank_name));

		run.click(R.id.ActivityIWannaWithdrawal$rl_alipay);
		// An email-style account is accepted.
		run.type(R.id.ActivityAddAlipayInfo$edit_bank, "xiaodai@example.com");
		run.click(R.id.LayoutCommonHeaderForChildActivity$txt_right02);
		assertEquals("支付宝账号保存成功", run.toast());
		assertEquals("xiaodai@example.com", run.text(R.id.ActivityIWannaWithdrawal$txt_account_alipay_account));

		// the server keeps both: a new visit shows them again
		back();
		run.click(R.id.ActivityMyInfo$rl_wannaWithdrawal);
		assertEquals("xiaodai@example.com", run.text(R.id.ActivityIWannaWithdrawal$txt_account_alipay_account));
		run.click(R.id.ActivityIWannaWithdrawal$rl_bank);
		assertEquals("招商银行", run.text(R.id.ActivityAddBankInfo$txt_bank));
		assertEquals("李小代", run.text(R.id.ActivityAddBankInfo$txt_owner));
		assertEquals("浙江省 - 杭州市", run.text(R.id.ActivityAddBankInfo$txt_area));
		assertEquals("西湖支行", run.text(R.id.ActivityAddBankInfo$txt_subbank));
	}

	@Test
	public void withdrawalToAlipayLowersTheBalance() throws Exception {
		iWannaWithdraw();
		run.click(R.id.ActivityIWannaWithdrawal$rl);
		run.click(R.id.ActivityWithdrawal$rl_account);
		// Picks the Alipay target, labeled with its account.
		run.pick(R.id.ActivityArea$listview, "支付宝(13800000000)");
		assertEquals("支付宝(13800000000)", run.text(R.id.ActivityWithdrawal$txt_account));
		// amount_1 shows 10; amount_3 is the one chosen.
		assertEquals("10", run.text(R.id.ActivityWithdrawal$txt_amount_1));
		run.click(R.id.ActivityWithdrawal$txt_amount_3);
		run.click(R.id.ActivityWithdrawal$txt_nextStep);
		password("123456");
		assertEquals("提现申请已提交", run.toast());
		// 54.3 minus the chosen amount leaves 24.3, so amount_3 is 30.
		assertEquals("24.3", run.text(R.id.ActivityWithdrawal$txt_amount_available));
		back();
		assertEquals("24.3", run.text(R.id.ActivityIWannaWithdrawal$txt_unwithdrawaledIncome));
	}

	@Test
	public void withdrawalTheServerRefusesIsNotTakenForDone() throws Exception {
		iWannaWithdraw();
		run.click(R.id.ActivityIWannaWithdrawal$rl);
		run.click(R.id.ActivityWithdrawal$rl_account);
		run.pick(R.id.ActivityArea$listview, "支付宝(13800000000)");
		run.click(R.id.ActivityWithdrawal$txt_amount_3);
		run.click(R.id.ActivityWithdrawal$txt_nextStep);
		// meanwhile the member withdraws 50 of the 54.3 on another phone
		HttpURLConnection otherPhone = (HttpURLConnection) new URL(UrlConstants.URL_WITHDRAWAL + "?access_token="
				+ LoginUtil.getLoginUserInfo(run.app).getToken()).openConnection();
		// The other phone posts a withdrawal of 50 straight to the server with the app's current
		// token, leaving 4.3 of 54.3 for the app's 30.
		otherPhone.setDoOutput(true);
		otherPhone.getOutputStream().write(RequestData.postWithdrawal(run.app, "123456", 50, 2).toString().getBytes("UTF-8"));
		// The outside withdrawal must succeed before the app submits its own.
		assertEquals(200, otherPhone.getResponseCode());
		password("123456");
		assertEquals("提现金额超过可提现余额", run.toast());
		// The refusal keeps the password screen on top.
		run.top(InputPasswordActivity.class);
	}

	@Test
	public void wrongPasswordOffersForgetPassword() throws Exception {
		iWannaWithdraw();
		run.click(R.id.ActivityIWannaWithdrawal$rl);
		run.click(R.id.ActivityWithdrawal$txt_nextStep);
		password("654321");
		// A first wrong password reports four chances left, matching levelTime reset to 4.
		assertEquals("你还有4次输入机会！", dialogText());
		// The positive button leads to the forgot-password screen under the change-password title.
		run.click(ShadowDialog.getLatestDialog().findViewById(R.id.LayoutCustomDialog$btn_positive));
		run.top(ForgetActivity.class);
		assertEquals("修改密码", run.text(R.id.LayoutCommonHeaderForChildActivity$txt_title));
		run.type(R.id.ActivityForget$edit_mobile, "13800000000");
		run.click(R.id.ActivityForget$reget);
		run.type(R.id.ActivityForget$edit_verification, run.server.smsCode("13800000000"));
		run.click(R.id.ActivityForget$comfirm);
		run.type(R.id.ActivityResetPassword$edit_newPassword, "newpass1");
		run.type(R.id.ActivityResetPassword$edit_newPasswordAgain, "newpass1");
		run.click(R.id.ActivityResetPassword$comfirm);
		// A reset from this path returns to home, not to the login screen.
		run.top(MainHomeActivityGroup.class);
	}

	@Test
	public void fifthWrongPasswordLogsOut() throws Exception {
		MyInfoActivity me = myInfo("13800000000");
		run.click(me.findViewById(R.id.ActivityMyInfo$rl_myWallet));
		run.top(MyWalletActivity.class);
		run.click(R.id.ActivityMyWallet$txt_withdrawal);
		run.click(R.id.ActivityWithdrawal$txt_nextStep);
		// Four wrong entries report 4, 3, 2 and 1 chances, each dismissed with the negative
		// button; the fifth wrong entry follows.
		for (int left = 4; left > 0; left--) {
			password("654321");
			assertEquals("你还有" + left + "次输入机会！", dialogText());
			run.click(ShadowDialog.getLatestDialog().findViewById(R.id.LayoutCustomDialog$btn_negative));
		}
		password("654321");
		// the password and withdrawal screens close and the wallet passes the logout up to the tab
		assertTrue(run.exits() > 0);
		run.top(LoginActivity.class);
	}

	@Test
	public void historyListsTheWithdrawalsNewestFirst() throws Exception {
		iWannaWithdraw();
		// The header's right button opens the withdrawal history.
		run.click(R.id.LayoutCommonHeaderForChildActivity$txt_right02);
		ListView list = (ListView) run.top(WithdrawalHistoryActivity.class).findViewById(R.id.ActivityWithdrawalHistory$listview);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows without an amount field are skipped, so only withdrawal entries go into the
			// string, each as account, amount and status split by spaces and ended by a semicolon.
			if (row.findViewById(R.id.ItemWithdrawalHistory$txt_withdrawalAmount) != null) {
				rows.append(((TextView) row.findViewById(R.id.ItemWithdrawalHistory$txt_withdrawalAccount)).getText()).append(' ')
						.append(((TextView) row.findViewById(R.id.ItemWithdrawalHistory$txt_withdrawalAmount)).getText()).append(' ')
						.append(((TextView) row.findViewById(R.id.ItemWithdrawalHistory$txt_withdrawalStatus)).getText()).append(';');
			}
		}
		// The 10 withdrawal is listed before the 20 one, and the empty-list hint stays hidden.
		assertEquals("支付宝 10 处理中;话费 20 已完成;", rows.toString());
		assertEquals(View.GONE, run.view(R.id.LayoutCommonListEmptyHint$hint).getVisibility());
	}

	@Test
	public void unverifiedFansSendTheMemberToPersonalInfo() throws Exception {
		// This account's fans are not verified.
		MyInfoActivity me = myInfo("13800000003");
		run.click(me.findViewById(R.id.ActivityMyInfo$rl_myWallet));
		// The withdrawal is refused with a toast and the member lands on personal info.
		run.click(R.id.ActivityMyWallet$txt_withdrawal);
		assertEquals("粉丝数验证通过后才能提现，请先验证粉丝数", run.toast());
		run.top(MyInfoDetailActivity.class);
		assertEquals("未验证", run.text(R.id.ActivityMyInfoDetail$txt_isVerify));
		// Two backs close the detail screen and then the wallet, back to my info.
		back();
		back();

		run.click(me.findViewById(R.id.ActivityMyInfo$rl_wannaWithdrawal));
		// With no bank card or Alipay account stored, both add labels are visible.
		assertEquals(View.VISIBLE, run.view(R.id.ActivityIWannaWithdrawal$txt_account_bank_add).getVisibility());
		assertEquals(View.VISIBLE, run.view(R.id.ActivityIWannaWithdrawal$txt_account_alipay_add).getVisibility());
		// The withdrawal row also sends this member to personal info, which shows their own invite
		// code.
		run.click(R.id.ActivityIWannaWithdrawal$rl);
		run.top(MyInfoDetailActivity.class);
		assertEquals("LW2H6R", run.text(R.id.ActivityMyInfoDetail$txt_code));
	}

	@Test
	public void wrongCardAlipayOrAmountStayOnTheirScreen() throws Exception {
		iWannaWithdraw();
		run.click(R.id.ActivityIWannaWithdrawal$rl_bank);
		// Sixteen digits are shown in groups of four.
		input(R.id.ActivityAddBankInfo$rl_card, "6225880137000008");
		assertEquals("6225 8801 3700 0008", run.text(R.id.ActivityAddBankInfo$txt_card));
		// This number is refused on save and the bank screen stays open.
		run.click(R.id.LayoutCommonHeaderForChildActivity$txt_right02);
		assertEquals("卡号填写有误，请确认", run.toast());
		run.top(AddBankInfoActivity.class);
		// A number differing only in the last digit is accepted, and the hub shows it grouped.
		input(R.id.ActivityAddBankInfo$rl_card, "6225880137000007");
		run.click(R.id.LayoutCommonHeaderForChildActivity$txt_right02);
		assertEquals("6225 8801 3700 0007", run.text(R.id.ActivityIWannaWithdrawal$txt_account_bank_account));

		run.click(R.id.ActivityIWannaWithdrawal$rl_alipay);
		// An account that is neither a phone number nor an email is refused.
		run.type(R.id.ActivityAddAlipayInfo$edit_bank, "xiaodai");
		run.click(R.id.LayoutCommonHeaderForChildActivity$txt_right02);
		assertEquals("支付宝账号只能是手机号或邮箱", run.toast());
		run.top(AddAlipayInfoActivity.class);
		// A phone number is typed, but the screen is left by back without saving.
		run.type(R.id.ActivityAddAlipayInfo$edit_bank, "13800000000");
		back();

		run.click(R.id.ActivityIWannaWithdrawal$rl);
		run.click(R.id.ActivityWithdrawal$rl_account);
		// The bank target is labeled by the tail 0007 of the card saved above.
		run.pick(R.id.ActivityArea$listview, "中国工商银行(尾号0007)");
		run.click(R.id.ActivityWithdrawal$txt_amount_2);
		run.click(R.id.ActivityWithdrawal$txt_nextStep);
		// amount_2 is refused with a toast and the withdrawal screen stays, before any password is
		// asked.
		assertEquals("提现金额超出余额", run.toast());
		run.top(WithdrawalActivity.class);
	}
}
