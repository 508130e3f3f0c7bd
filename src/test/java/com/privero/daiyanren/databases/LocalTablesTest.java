/*
 * Exercises the user DAO and the province and city DAOs on Robolectric's application context. The
 * first test follows one login row through a password change and a logout. The second loads the
 * bundled area lists through the DAOs' own getters, stores them and checks the lookups.
 */
package com.privero.daiyanren.databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.privero.daiyanren.models.CityInfo;
import com.privero.daiyanren.models.ProvinceInfo;
import com.privero.daiyanren.models.UserInfo;
import com.privero.daiyanren.utils.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The local user table and the area tables, through the DAOs the screens use. */
@RunWith(RobolectricTestRunner.class)
public class LocalTablesTest {

	/**
	 * Each test opens its own DAOs and closes them at its end.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void userRowKeepsItsEncryptedPasswordOnlyWhenRemembered() {
		DaoTableUserInfo dao = new DaoTableUserInfo(context);
		UserInfo user = new UserInfo();
		user.setAccount("13800000000");
		// The row stores an MD5 hash, while modifyPasswordByAccount below takes plain text and, as
		// the asserts show, stores its hash.
		user.setPassword(MD5.MD5Encode("123456"));
		user.setToken("t1");
		dao.updateLoginUserInfo(user);
		UserInfo read = dao.queryLatestLoginUserInfo();
		assertEquals(MD5.MD5Encode("123456"), read.getPassword());
		assertEquals("t1", read.getToken());

		dao.modifyPasswordByAccount("13800000000", "654321");
		assertEquals(MD5.MD5Encode("654321"), dao.queryLatestLoginUserInfo().getPassword());
		assertEquals(MD5.MD5Encode("654321"), dao.queryPasswordByAccount("13800000000"));

		// Logging out keeps the row, so one account is still listed, but clears the remembered
		// flag, blanks the password to "" and nulls the token.
		dao.logOut(dao.queryLatestLoginUserInfo());
		read = dao.queryLatestLoginUserInfo();
		assertFalse(read.isRememberPassword());
		assertEquals("", read.getPassword());
		assertEquals(null, read.getToken());
		assertEquals(1, dao.queryAccountsOrderByLoginTime().size());
		dao.closeDao();
	}

	@Test
	public void areaTablesFillFromTheAssetsOnce() {
		DaoTableProvinceInfo provinces = new DaoTableProvinceInfo(context);
		List<ProvinceInfo> provinceList = provinces.getProvinceInfoList();
		provinces.insertList(provinceList);
		// The second insert of the same list adds no rows, so 34 provinces remain stored.
		provinces.insertList(provinceList);
		List<ProvinceInfo> stored = provinces.cursor2Result(provinces.queryAll());
		assertEquals(34, stored.size());
		assertEquals("北京市", provinces.cursor2Result(provinces.queryProvincesByProvinceId("1")).get(0).getName());
		provinces.closeDao();

		DaoTableCityInfo cities = new DaoTableCityInfo(context);
		List<CityInfo> cityList = cities.getCityInfoList();
		assertTrue(cityList.size() > 300);
		cities.insertList(cityList);
		for (ProvinceInfo province : stored) {
			// Every stored province must have at least one city; the failure message names the
			// province.
			assertNotEquals(province.getName(), 0, cities.cursor2Result(cities.queryCitiesByProvinceId(province.getId())).size());
		}
		// Index 2 is just one entry of the list, looked up again by its id to compare name and
		// province.
		CityInfo city = cities.cursor2Result(cities.queryCitiesByCityId(cityList.get(2).getId())).get(0);
		assertEquals(cityList.get(2).getName(), city.getName());
		assertEquals(cityList.get(2).getProvinceId(), city.getProvinceId());
		cities.closeDao();
	}
}
