/*
 * Shows the logged-in user's profile and sends each edit to the server. onCreate starts
 * queryUserInfo: on success its callback replaces mLoginUser with the server copy, merges it into
 * the local user table and loads the position list, and its finish step fills the labels and
 * resolves province and city names from local tables. Each row opens an editor with
 * startActivityForResult. onActivityResult turns the returned value into a one-field JSON body and
 * passes it to updateUserInfo, which PUTs it and, on success, queries the profile again so the
 * screen refreshes. Avatar changes come from the camera or the album and go to sendToServer, which
 * uploads the image and stores the returned URL locally.
 */
package com.privero.daiyanren.myinfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.album.AlbumActivity;
import com.privero.daiyanren.album.AlbumConstants;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.base.CommonResult;
import com.privero.daiyanren.business.CallbackDao;
import com.privero.daiyanren.business.UrlConstants;
import com.privero.daiyanren.business.RequestDao;
import com.privero.daiyanren.business.RequestData;
import com.privero.daiyanren.business.ResponseData;
import com.privero.daiyanren.databases.DaoTableCityInfo;
import com.privero.daiyanren.databases.DaoTableProvinceInfo;
import com.privero.daiyanren.databases.DaoTableUserInfo;
import com.privero.daiyanren.login.result.PositionListResult;
import com.privero.daiyanren.models.CityInfo;
import com.privero.daiyanren.models.PositionInfo;
import com.privero.daiyanren.models.ProvinceInfo;
import com.privero.daiyanren.models.UserInfo;
import com.privero.daiyanren.myinfo.result.HeadPictureResult;
import com.privero.daiyanren.myinfo.result.UserInfoResult;
import com.privero.daiyanren.utils.ImageUtil;
import com.privero.daiyanren.utils.JsonUtils;
import com.privero.daiyanren.utils.MethodUtil;
import com.privero.daiyanren.widgets.BottomDialog;
import com.privero.daiyanren.widgets.BottomDialog.InitInterface;
import com.privero.daiyanren.widgets.CircularImage;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mLoginUser starts as the user passed in the launching intent and is replaced by the server copy
 * whenever a profile query succeeds. positionList is fetched at most once while it stays
 * non-empty.
 */
public class MyInfoDetailActivity extends BaseChildActivity {

	// 头像
	private CircularImage mAvatar;
	// 邀请码
	private TextView mInviteCode;
	// 昵称
	private TextView mNickname;
	// 微信号
	private TextView mWechat;
	// 粉丝数
	private TextView mFans;
	// 粉丝数验证
	private TextView mFansVerify;
	// 性别
	private TextView mGender;
	// 年龄
	private TextView mAge;
	// 地区
	private TextView mArea;
	// 职业
	private TextView mPosition;
	// 当前登录用户
	private UserInfo mLoginUser;
	// 职务列表
	private List<PositionInfo> positionList;
	
	/**
	 * Request codes 1 to 7 share one switch in onActivityResult with the photo codes JUMP_2_ALBUM and
	 * JUMP_2_CAMERA, so every code must stay distinct.
	 */
	private final static int REQ_AREA = 1;

	private final static int REQ_NICKNAME = 2;

	private final static int REQ_WECHATACCOUNT = 3;

	private final static int REQ_AGE = 4;

	private final static int REQ_POSITION = 5;

	private final static int REQ_GENDER = 6;

	private final static int REQ_FANS = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The query runs after super.onCreate. Its finish callback writes to the view fields and
		// reads mLoginUser, so both must be set up by the time the response arrives.
		queryUserInfo();
	}

	@Override
	protected void doSetContentView() {
		setContentView(R.layout.activity_my_info_detail);
	}

	@Override
	protected void processExtra() {
		// Every row click handler dereferences mLoginUser, so the launching intent must carry a
		// UserInfo under this key.
		mLoginUser = (UserInfo) getIntent().getSerializableExtra(
				UserInfo.class.getName());
	}

	@Override
	protected void initWidgets() {
		mTxtTitle.setText(R.string.my_info);
		mImgLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAvatar = (CircularImage) findViewById(R.id.ActivityMyInfoDetail$img_avatar);
		mInviteCode = (TextView) findViewById(R.id.ActivityMyInfoDetail$txt_code);
		mNickname = (TextView) findViewById(R.id.ActivityMyInfoDetail$txt_nickname);
		mWechat = (TextView) findViewById(R.id.ActivityMyInfoDetail$txt_wechat);
		mFans = (TextView) findViewById(R.id.ActivityMyInfoDetail$txt_fans);
		mFansVerify = (TextView) findViewById(R.id.ActivityMyInfoDetail$txt_isVerify);
		// INVISIBLE rather than GONE keeps the label's space in the layout. The finish step of
		// queryUserInfo sets its text and background and then makes it visible.
		mFansVerify.setVisibility(View.INVISIBLE);
		mGender = (TextView) findViewById(R.id.ActivityMyInfoDetail$txt_gender);
		mAge = (TextView) findViewById(R.id.ActivityMyInfoDetail$txt_age);
		mArea = (TextView) findViewById(R.id.ActivityMyInfoDetail$txt_area);
		mPosition = (TextView) findViewById(R.id.ActivityMyInfoDetail$txt_job);

		findViewById(R.id.ActivityMyInfoDetail$rl_avatar).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog gets two options, camera and album, plus null for the third
						// argument. Both options start an activity for a result that comes back to
						// onActivityResult.
						BottomDialog bd = new BottomDialog(MyInfoDetailActivity.this,
								new InitInterface() {
									@Override
									public void onClick() {
										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										// The capture lands at temp.jpg in the external storage
										// root and overwrites any earlier one. The JUMP_2_CAMERA branch
										// rebuilds this exact path, so both must change together.
										intent.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(new File(Environment
														.getExternalStorageDirectory(),
														"temp.jpg")));
										// Because the image goes to the EXTRA_OUTPUT file, the
										// JUMP_2_CAMERA branch reads the file and does not need
										// the returned intent.
										startActivityForResult(intent, AlbumConstants.JUMP_2_CAMERA);
									}

									@Override
									public String getOptName() {
										return getString(R.string.personal_info_jump_camera);
									}
								}, new InitInterface() {

									@Override
									public void onClick() {
										Intent itent = new Intent(
												MyInfoDetailActivity.this,
												AlbumActivity.class);
										// Single selection only. The chosen path comes back under
										// "key_photo_path" in the JUMP_2_ALBUM branch.
										itent.putExtra(
												"choose_album_multiple",
												false);
										startActivityForResult(itent, AlbumConstants.JUMP_2_ALBUM);
									}

									@Override
									public String getOptName() {
										return getString(R.string.personal_info_jump_album);
									}
								}, null);
						bd.show();
					}
				});
		findViewById(R.id.ActivityMyInfoDetail$rl_wechatNickname)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyInfoDetailActivity.this,
								CommonInputActivity.class);
						// The editor gets its input type and the current value to prefill. It
						// sends back a UserInfo extra that the REQ_NICKNAME branch reads.
						intent.putExtra("commoninputtype", CommonInputActivity.TYPE_WECHATNICKNAME);
						intent.putExtra("commonparam", mLoginUser
								.getWechatNickname());
						startActivityForResult(intent, REQ_NICKNAME);
					}
				});
		findViewById(R.id.ActivityMyInfoDetail$rl_wechat).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyInfoDetailActivity.this,
								CommonInputActivity.class);
						intent.putExtra("commoninputtype", CommonInputActivity.TYPE_WECHATACCOUNT);
						intent.putExtra("commonparam", mLoginUser
								.getWechatName());
						startActivityForResult(intent, REQ_WECHATACCOUNT);
					}
				});
		findViewById(R.id.ActivityMyInfoDetail$rl_fans).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyInfoDetailActivity.this,
								FansCountVerificationActivity.class);
						// The whole user is passed along. The REQ_FANS branch takes the returned
						// user as the new mLoginUser without sending anything to the server.
						intent.putExtra(UserInfo.class.getName(), mLoginUser);
						startActivityForResult(intent, REQ_FANS);
					}
				});
		findViewById(R.id.ActivityMyInfoDetail$rl_gender).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyInfoDetailActivity.this,
								GenderListActivity.class);
						intent.putExtra("gender", mLoginUser.getGender());
						startActivityForResult(intent, REQ_GENDER);
					}
				});
		findViewById(R.id.ActivityMyInfoDetail$rl_age).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyInfoDetailActivity.this,
								CommonInputActivity.class);
						intent.putExtra("commoninputtype", CommonInputActivity.TYPE_AGE);
						// The int age is sent as a string, for example 25 becomes "25". The
						// REQ_AGE branch reads the new age back from a returned UserInfo.
						intent.putExtra("commonparam", mLoginUser.getAge()+"");
						startActivityForResult(intent, REQ_AGE);
					}
				});
		findViewById(R.id.ActivityMyInfoDetail$rl_area).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyInfoDetailActivity.this,
								ProvinceListActivity.class);
						// This CityInfo only carries the current ids as strings, for example
						// cityId 12 becomes "12". The REQ_AREA branch parses the returned ids back
						// to long.
						CityInfo cityInfo = new CityInfo();
						cityInfo.setId(mLoginUser.getCityId()+"");
						cityInfo.setProvinceId(mLoginUser.getProvinceId()+"");
						intent.putExtra(CityInfo.class.getName(), cityInfo);
						startActivityForResult(intent, REQ_AREA);
					}
				});
		findViewById(R.id.ActivityMyInfoDetail$rl_job).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyInfoDetailActivity.this,
								JobListActivity.class);
						// positionList is still null if the position query has not finished or has
						// failed, so the job list can receive null here.
						intent.putExtra("positionList", (Serializable) positionList);
						PositionInfo positionInfo = new PositionInfo();
						positionInfo.setId(mLoginUser.getPositionId());
						intent.putExtra(PositionInfo.class.getName(), positionInfo);
						startActivityForResult(intent, REQ_POSITION);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each edit branch sends only the changed field to the server. None of them touches the
		// labels directly: they refresh only after updateUserInfo succeeds and queryUserInfo runs
		// again. Cancelled or data-less results are ignored.
		switch (requestCode) {
		case REQ_AREA:
			if (RESULT_OK == resultCode && null != data){
				CityInfo cityInfo = (CityInfo) data.getSerializableExtra(CityInfo.class.getName());
				JSONObject json = new JSONObject();
				try {
					// The ids come back as strings and are sent as numbers, for example "3"
					// becomes 3.
					json.put("provinceId", Long.parseLong(cityInfo.getProvinceId()));
					json.put("cityId",Long.parseLong(cityInfo.getId()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				updateUserInfo(json);
			}
			break;
		case REQ_NICKNAME:
			if (RESULT_OK == resultCode && null != data){
				UserInfo userInfo = (UserInfo) data.getSerializableExtra(UserInfo.class.getName());
				JSONObject json = new JSONObject();
				try {
					json.put("wechatNickname", userInfo.getWechatNickname());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				updateUserInfo(json);
			}
			break;
		case REQ_WECHATACCOUNT:
			if (RESULT_OK == resultCode && null != data){
				UserInfo userInfo = (UserInfo) data.getSerializableExtra(UserInfo.class.getName());
				JSONObject json = new JSONObject();
				try {
					json.put("wechatName", userInfo.getWechatName());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				updateUserInfo(json);
			}
			break;
		case REQ_AGE:
			if (RESULT_OK == resultCode && null != data){
				UserInfo userInfo = (UserInfo) data.getSerializableExtra(UserInfo.class.getName());
				JSONObject json = new JSONObject();
				try {
					json.put("age", userInfo.getAge());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				updateUserInfo(json);
			}
			break;
		case REQ_POSITION:
			if (RESULT_OK == resultCode && null != data){
				PositionInfo positionInfo = (PositionInfo) data.getSerializableExtra(PositionInfo.class.getName());
				JSONObject json = new JSONObject();
				try {
					json.put("positionId", positionInfo.getId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				updateUserInfo(json);
			}
			break;
		case REQ_GENDER:
			if (RESULT_OK == resultCode && null != data){
				// Gender comes back as a Serializable extra and is cast to String. It is sent
				// as-is, and elsewhere "0" is read as male.
				String gender = (String) data.getSerializableExtra("gender");
				JSONObject json = new JSONObject();
				try {
					json.put("gender", gender);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				updateUserInfo(json);
			}
			break;
		case REQ_FANS:
			if (RESULT_OK == resultCode && null != data){
				// Here the returned user replaces mLoginUser locally, with no server update. Only
				// the RECOGNIZING status changes the display: the label switches to the review
				// style and the count is cleared. Any other status leaves both views as they were.
				mLoginUser = (UserInfo) data.getSerializableExtra(UserInfo.class.getName());
				if(mLoginUser.getFansAuditStatus()==FansAuditStatus.RECOGNIZING){
					mFansVerify.setBackgroundResource(R.drawable.bg_fans_count_verify_review);
					mFansVerify.setText(R.string.fans_count_verify_review);
					mFans.setText("");
				}
			}
			break;
		case AlbumConstants.JUMP_2_ALBUM:
			if (RESULT_OK == resultCode && null != data) {
				// The album screen returns the chosen file path directly, so no Uri needs
				// resolving.
				String imgPath = data.getStringExtra("key_photo_path");
				// 发送数据给服务端
				sendToServer(imgPath);
			}
			break;
		case AlbumConstants.JUMP_2_CAMERA:
			if (RESULT_OK == resultCode) {
				// This must be the same path the camera intent wrote to. Every capture overwrites
				// this one file.
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/temp.jpg");
				String imgPath = MethodUtil.getSelectedFilePath(
						MyInfoDetailActivity.this, Uri.fromFile(temp));
				// If the file cannot be resolved to a path, a toast says the selected picture does
				// not exist and nothing is uploaded.
				if (imgPath == null) {
					MethodUtil.showToast(this, "选择图片不存在");
				}else{
					// 发送数据给服务端
					sendToServer(imgPath);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends a GET for the current user's profile. The loading dialog shown after the request
	 * starts is hidden at the end of finish. noResponse is empty here, so a failed connection
	 * shows no message.
	 */
	private void queryUserInfo() {
		RequestDao requestDao = new RequestDao(new CallbackDao() {

			@Override
			public void noResponse(boolean isOnRefresh) {
			}

			@Override
			public void finish(boolean isOnRefresh) {
				// 头像
				if("0".equals(mLoginUser.getGender())){
					ImageUtil.showImageBoy(mLoginUser.getHeadPicture(), mAvatar, 0,null);
				}else{
					ImageUtil.showImageGirl(mLoginUser.getHeadPicture(), mAvatar, 0,null);
				}
				// 邀请码
				mInviteCode.setText(mLoginUser.getRecommandCode());
				// 昵称
				mNickname.setText(mLoginUser.getWechatNickname());
				// 微信号
				mWechat.setText(mLoginUser.getWechatName());
				// 粉丝数
				int fansStatus = mLoginUser.getFansAuditStatus();
				// Verified and RECOGNIZING shows review. Verified with any other status shows
				// verified and is the only case that writes the fan count. Unverified and
				// UNRECOGNIZED shows unverified. Unverified and RECOGNIZING shows review.
				// Unverified with any other status shows failed.
				if (mLoginUser.isFansIsVerified()) {
					//已验证
					if (fansStatus == FansAuditStatus.RECOGNIZING) {
						//粉丝数正在审核
						
						mFansVerify.setBackgroundResource(R.drawable.bg_fans_count_verify_review);
						mFansVerify.setText(R.string.fans_count_verify_review);
					}else{
						//粉丝数已经审核通过
						mFansVerify.setBackgroundResource(R.drawable.bg_fans_count_verify_true);
						mFansVerify.setText(R.string.fans_count_verify_true);
						mFans.setText(mLoginUser.getFansCount()+"");
					}
				} else {
					//未验证
					if (fansStatus == FansAuditStatus.UNRECOGNIZED) {
						mFansVerify.setText(R.string.fans_count_verify_false);
						mFansVerify.setBackgroundResource(R.drawable.bg_fans_count_verify_false);
					}else if(fansStatus == FansAuditStatus.RECOGNIZING){
						mFansVerify.setBackgroundResource(R.drawable.bg_fans_count_verify_review);
						mFansVerify.setText(R.string.fans_count_verify_review);
					}else{
						mFansVerify.setBackgroundResource(R.drawable.bg_fans_count_verify_false);
						mFansVerify.setText(R.string.fans_count_verify_failure);
					}
				}
				mFansVerify.setVisibility(View.VISIBLE);
				// 性别
				if(null != mLoginUser.getGender()){
					mGender.setText(mLoginUser.getGender().equals("0") ? 
							R.string.personal_info_gender_male : R.string.personal_info_gender_female);
				}
				// 年龄
				mAge.setText(mLoginUser.getAge()+"");
				// 地区
				String province = getString(R.string.personal_info_unset);
				String city = getString(R.string.personal_info_unset);
				DaoTableCityInfo daoTableCityInfo = new DaoTableCityInfo(MyInfoDetailActivity.this);
				// Looks up the user's city first. If no city row matches, the province comes from
				// the user's provinceId and the city stays unset. If a city matches, the province
				// comes from that city's own provinceId. Example: no city row and province "A"
				// found gives "A - " followed by the unset text.
				List<CityInfo> cityInfos = daoTableCityInfo.cursor2Result(daoTableCityInfo.queryCitiesByCityId(mLoginUser.getCityId()+""));
				daoTableCityInfo.closeDao();
				if(cityInfos.size() == 0){
					DaoTableProvinceInfo daoTableProvinceInfo = new DaoTableProvinceInfo(MyInfoDetailActivity.this);
					List<ProvinceInfo> provinceInfos = daoTableProvinceInfo.cursor2Result(daoTableProvinceInfo.queryProvincesByProvinceId(mLoginUser.getProvinceId()+""));
					daoTableProvinceInfo.closeDao();
					if(provinceInfos.size() != 0){
						province = provinceInfos.get(0).getName();
					}
				}else{
					DaoTableProvinceInfo daoTableProvinceInfo = new DaoTableProvinceInfo(MyInfoDetailActivity.this);
					List<ProvinceInfo> provinceInfos = daoTableProvinceInfo.cursor2Result(daoTableProvinceInfo.queryProvincesByProvinceId(cityInfos.get(0).getProvinceId()));
					daoTableProvinceInfo.closeDao();
					city = cityInfos.get(0).getName();
					if(provinceInfos.size() != 0){
						province = provinceInfos.get(0).getName();
					}
				}
				mArea.setText(province + " - " + city);
				hideLoadingDialog();
			}

			@Override
			public void callback(Object responseJson, boolean isOnRefresh)
					throws Exception {
				UserInfoResult result = JsonUtils.parseToJavaBean(responseJson,
						UserInfoResult.class);
				if (ResponseData.responseOK(result)) {
					// The server copy becomes mLoginUser. Its properties are copied onto the
					// latest local login row, which is saved, so later reads of the user table see
					// the refreshed profile.
					mLoginUser = result.getUserInfo();
					DaoTableUserInfo daoTableUserInfo = new DaoTableUserInfo(MyInfoDetailActivity.this);
					UserInfo existUser = daoTableUserInfo.queryLatestLoginUserInfo();
					existUser.copyProperties(mLoginUser);
					daoTableUserInfo.updateLoginUserInfo(existUser);
					daoTableUserInfo.closeDao();
					// The position list loads only after the profile succeeds, because
					// setPositionText matches against mLoginUser's positionId.
					queryPositionList();
				}else{
					ResponseData.showErrorMessage(MyInfoDetailActivity.this, result);
				}
			}
		});
		requestDao.requestDataByGet(this, RequestData.getUserInfo(), true);
		showLoadingDialog();
	}

	/**
	 * PUTs the partial JSON to the save endpoint. On success it calls queryUserInfo, which reloads
	 * the profile and redraws the labels, so local views are never patched by hand. On failure the
	 * server's error message is shown.
	 */
	private void updateUserInfo(JSONObject requestJson) {
		RequestDao requestDao = new RequestDao(new CallbackDao() {

			@Override
			public void noResponse(boolean isOnRefresh) {
				ResponseData.showNoResponseMessage(MyInfoDetailActivity.this);
			}

			@Override
			public void finish(boolean isOnRefresh) {
				hideLoadingDialog();
			}

			@Override
			public void callback(Object responseJson, boolean isOnRefresh)
					throws Exception {
				CommonResult result = JsonUtils.parseToJavaBean(responseJson,
						CommonResult.class);
				if (ResponseData.responseOK(result)) {
					queryUserInfo();
				}else{
					ResponseData.showErrorMessage(MyInfoDetailActivity.this, result);
				}
			}
		});
		requestDao.requestDataByPut(this, UrlConstants.URL_SAVEINFO, requestJson, true);
		showLoadingDialog();
	}

	private void queryPositionList() {
		// A non-empty cached list is reused with no new request. A null or empty list triggers a
		// fetch.
		if (null != positionList && positionList.size() != 0) {
			setPositionText();
		}else{
			RequestDao requestDao = new RequestDao(new CallbackDao() {

				@Override
				public void noResponse(boolean isOnRefresh) {
					ResponseData.showNoResponseMessage(MyInfoDetailActivity.this);
				}

				@Override
				public void finish(boolean isOnRefresh) {
				}

				@Override
				public void callback(Object responseJson, boolean isOnRefresh)
						throws Exception {
					PositionListResult result = JsonUtils.parseToJavaBean(
							responseJson, PositionListResult.class);
					if (ResponseData.responseOK(result)) {
						positionList = result.getPositionList();
						setPositionText();
					}else{
						ResponseData.showErrorMessage(MyInfoDetailActivity.this, result);
					}
				}
			});
			requestDao.requestDataByGet(this, UrlConstants.URL_GETPOSITIONLIST, true);
		}
	}

	private void setPositionText() {
		for (PositionInfo positionInfo : positionList) {
			// The first position whose id equals the user's positionId sets the label. If none
			// matches, the label keeps its previous text.
			if(positionInfo.getId()==mLoginUser.getPositionId()){
				mPosition.setText(positionInfo.getName());
				return;
			}
		}
	}

	//将图片上传到服务器保存为头像
	private void sendToServer(final String imgPath) {
		// Uploads the image file to the head-picture endpoint with an empty parameter map. On
		// success the returned URL is saved to the local login row and drawn, choosing the
		// placeholder by that row's gender. mLoginUser keeps its old headPicture until the next
		// profile query.
		RequestDao requestDao = new RequestDao(new CallbackDao() {
			
			@Override
			public void noResponse(boolean isOnRefresh) {
				ResponseData.showNoResponseMessage(MyInfoDetailActivity.this);
			}
			
			@Override
			public void finish(boolean isOnRefresh) {
			}
			
			@Override
			public void callback(Object responseJson, boolean isOnRefresh) throws Exception {
				HeadPictureResult result = JsonUtils.parseToJavaBean(responseJson, HeadPictureResult.class);
				if (ResponseData.responseOK(result)) {
					DaoTableUserInfo daoTableUserInfo = new DaoTableUserInfo(MyInfoDetailActivity.this);
					UserInfo user = daoTableUserInfo.queryLatestLoginUserInfo();
					user.setHeadPicture(result.getPhotoUrl());
					daoTableUserInfo.updateLoginUserInfo(user);
					daoTableUserInfo.closeDao();
					if("0".equals(user.getGender())){
						ImageUtil.showImageBoy(result.getPhotoUrl(), mAvatar, 0,null);
					}else{
						ImageUtil.showImageGirl(result.getPhotoUrl(), mAvatar, 0,null);
					}
				}
				// The server's description is shown as a toast on both success and failure.
				MethodUtil.showToast(MyInfoDetailActivity.this, result.getDescription());
			}
		});
		requestDao.requestImageData(this, UrlConstants.URL_HEADPICTURE, imgPath, new HashMap<>(), true);
	}

	@Override
	protected String getActivityName() {
		// Returns the fully qualified class name as this screen's name.
		return MyInfoDetailActivity.class.getName();
	}
}
