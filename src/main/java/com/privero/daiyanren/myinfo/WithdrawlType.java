package com.privero.daiyanren.myinfo;

/**
 * 提现类型
 * @see 0:手机充值
 * @see 1:银行卡转账
 * @see 2:支付宝
 */
public class WithdrawlType {
	
	/**
	 * These are plain int codes, so callers compare raw integers.
	 */
	public static final int RECHARGE_CELLPHONE 		= 0;
	public static final int BANK_CARD_TRANSFER 		= 1;
	public static final int ALIPAY 					= 2;
}
