/*
 * Turns JSON text into the app's bean objects. Each static method builds a JSONObject or JSONArray
 * from the input string, reads a fixed set of keys with getString or getInt, and passes the values
 * straight into a bean constructor. The methods share no state and can be called in any order. On
 * a JSONException, which covers both a parse error and a missing key, each method logs it through
 * LogUtil and returns null instead of throwing, so every result must be null-checked. The list
 * parsers also return null for an empty array.
 */
package com.drasatra.util;

import android.util.Log;

import com.drasatra.bean.Address;
import com.drasatra.bean.Income;
import com.drasatra.bean.News;
import com.drasatra.bean.Product;
import com.drasatra.bean.Rank;
import com.drasatra.bean.Result;
import com.drasatra.bean.User;
import com.drasatra.bean.UserDetailed;
import com.drasatra.bean.WXUser;
import com.drasatra.bean.WXUserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser {
	/**
	 * Both status and msg are required; if either key is missing the method returns null, not a
	 * Result with a blank field.
	 */
	public static Result parserResult(String jsonData) {
		Result result = null;
		try {
			JSONObject jo = new JSONObject(jsonData);
			String status = jo.getString("status");
			String msg = jo.getString("msg");

			result = new Result(status, msg);
		} catch (Exception e) {
			LogUtil.showLog(null,"Parser", Log.ERROR, e.toString());
		}

		return result;
	}

	/**
	 * All six keys are required and all are kept as strings, including expires_in. If unionid is
	 * absent, for example, getString throws and the method returns null rather than a partial
	 * WXUser.
	 */
	public static WXUser parserWXUser(String jsonData) {
		WXUser user = null;
		try {
			JSONObject jo = new JSONObject(jsonData);

			String access_token = jo.getString("access_token");
			String expires_in = jo.getString("expires_in");
			String refresh_token = jo.getString("refresh_token");
			String openid = jo.getString("openid");
			String scope = jo.getString("scope");
			String unionid = jo.getString("unionid");

			user = new WXUser(access_token, expires_in, refresh_token, openid,
					scope, unionid);
		} catch (Exception e) {
			LogUtil.showLog(null,"Parser", Log.ERROR, e.toString());
		}

		return user;
	}

	/**
	 * privilege is read with getString like the other eight fields, and all nine keys must be
	 * present for a non-null result.
	 */
	public static WXUserInfo parserWXUserInfo(String jsonData) {
		WXUserInfo user = null;
		try {
			JSONObject jo = new JSONObject(jsonData);
			String openid = jo.getString("openid");

			String nickname = jo.getString("nickname");
			String sex = jo.getString("sex");
			String language = jo.getString("language");
			String city = jo.getString("city");
			String province = jo.getString("province");
			String country = jo.getString("country");
			String headimgurl = jo.getString("headimgurl");
			String privilege = jo.getString("privilege");

			user = new WXUserInfo(openid, nickname, sex, language, city,
					province, country, headimgurl, privilege);
		} catch (Exception e) {
			LogUtil.showLog(null,"Parser", Log.ERROR, e.toString());
		}

		return user;
	}

	/**
	 * The user record arrives as text inside the msg field of the outer object, so parsing happens
	 * twice: once for the envelope and once for the quote-replaced inner text.
	 */
	public static User parserFindUserInfo(String jsonData) {
		User user = null;
		try {
			JSONObject jo = new JSONObject(jsonData);

			// msg 中的 json 用单引号标识，替换成双引号后再解析
			String userInfo = jo.getString("msg");
			// Every single quote in the string is replaced, including any inside a value. If the
			// result is not valid JSON, the second constructor throws and the method returns null.
			String userInfoS = userInfo.replace("'", "\"");

			JSONObject info = new JSONObject(userInfoS);

			String Id = info.getString("Id");
			String Number = info.getString("Number");
			String openID = info.getString("OpenID");
			String nickName = info.getString("NickName");
			String realName = info.getString("RealName");
			String sex = info.getString("Sex");
			String userMobile = info.getString("UserMobile");
			String userPwd = info.getString("UserPwd");
			String userEmail = info.getString("UserEmail");
			String userCity = info.getString("UserCity");
			String userShop = info.getString("UserShop");
			String integral = info.getString("Integral");
			String balance = info.getString("Balance");
			String rState = info.getString("RState");

			// Numeric-looking fields such as Integral and Balance are passed on as strings;
			// nothing is converted here.
			user = new User(Id, Number, openID, nickName, realName, sex,
					userMobile, userPwd, userEmail, userCity, userShop,
					integral, balance, rState);
		} catch (Exception e) {
			LogUtil.showLog(null,"Parser", Log.ERROR, e.toString());
		}

		return user;
	}

	/**
	 * Expects a top-level JSON array of news objects. It returns null rather than an empty list
	 * when the array has zero elements. If any element lacks one of the eight keys, it also
	 * returns null and drops the elements already parsed.
	 */
	public static ArrayList<News> parserNewsList(String jsonData) {
		ArrayList<News> list = null;
		JSONArray ja;
		try {
			ja = new JSONArray(jsonData);
			int count = ja.length();
			if (ja != null && count > 0) {
				list = new ArrayList<News>();
				for (int i = 0; i < count; i++) {
					String id = ja.getJSONObject(i).getString("Id");
					String categoryId = ja.getJSONObject(i).getString(
							"CategoryId");
					String listTitle = ja.getJSONObject(i).getString(
							"ListTitle");
					String imgUrl = ja.getJSONObject(i).getString("ImgUrl");
					String description = ja.getJSONObject(i).getString(
							"Description");
					String newContent = ja.getJSONObject(i)
							.getString("NewContent");
					String clickNum = ja.getJSONObject(i).getString("ClickNum");
					String createTime = ja.getJSONObject(i).getString(
							"CreateTime");

					// The ninth News constructor argument is always an empty string; no key is
					// read for it.
					list.add(new News(id, categoryId, listTitle, imgUrl,
							description, newContent, clickNum, createTime, ""));
				}
			}
		} catch (Exception e) {
			LogUtil.showLog(null,"Parser", Log.ERROR, e.toString());
		}

		return list;
	}

	/**
	 * Follows the same array-to-list pattern as parserNewsList, building one Income per element.
	 * An empty array or any element missing a key gives null. The key is spelled Openid here, with
	 * that capitalisation.
	 */
	public static ArrayList<Income> parserIncome(String jsonData) {
		ArrayList<Income> list = null;
		JSONArray ja;
		try {
			ja = new JSONArray(jsonData);
			int count = ja.length();
			if (ja != null && count > 0) {
				list = new ArrayList<Income>();
				for (int i = 0; i < count; i++) {
					String id = ja.getJSONObject(i).getString("Id");
					String openid = ja.getJSONObject(i).getString("Openid");
					String operLogType = ja.getJSONObject(i).getString(
							"OperLogType");
					String modValue = ja.getJSONObject(i).getString("ModValue");
					String balanceCount = ja.getJSONObject(i).getString(
							"BalanceCount");
					String operType = ja.getJSONObject(i).getString("OperType");
					String createTime = ja.getJSONObject(i).getString(
							"CreateTime");

					list.add(new Income(id, openid, operLogType, modValue,
							balanceCount, operType, createTime));
				}
			}
		} catch (Exception e) {
			LogUtil.showLog(null,"Parser", Log.ERROR, e.toString());
		}

		return list;
	}

	/**
	 * The keys modCount and tickCount start with a lower-case letter, unlike the other keys read
	 * here. JSON keys are case-sensitive, so they must arrive spelled exactly that way.
	 */
	public static ArrayList<Rank> parserRank(String jsonData) {
		ArrayList<Rank> list = null;
		JSONArray ja;
		try {
			ja = new JSONArray(jsonData);
			int count = ja.length();
			if (ja != null && count > 0) {
				list = new ArrayList<Rank>();
				for (int i = 0; i < count; i++) {
					String nickName = ja.getJSONObject(i).getString("NickName");
					String realName = ja.getJSONObject(i).getString("RealName");
					String sex = ja.getJSONObject(i).getString("Sex");
					String userMobile = ja.getJSONObject(i).getString(
							"UserMobile");
					String userProvince = ja.getJSONObject(i).getString(
							"UserProvince");
					String userCity = ja.getJSONObject(i).getString("UserCity");
					String userDistrict = ja.getJSONObject(i).getString(
							"UserDistrict");
					String userShop = ja.getJSONObject(i).getString("UserShop");
					String modCount = ja.getJSONObject(i).getString("modCount");
					String tickCount = ja.getJSONObject(i).getString(
							"tickCount");

					list.add(new Rank(nickName, realName, sex, userMobile,
							userProvince, userCity, userDistrict, userShop,
							modCount, tickCount));
				}
			}
		} catch (Exception e) {
			LogUtil.showLog(null,"Parser", Log.ERROR, e.toString());
		}

		return list;
	}

	/**
	 * Unlike the list parsers, this expects a single object. The key openid is lower case, while
	 * the other five are capitalised.
	 */
	public static UserDetailed parserUserDetailed(String jsonData) {
		UserDetailed userDetailed = null;
		try {
			JSONObject jo = new JSONObject(jsonData);

			String openid = jo.getString("openid");
			String availableInte = jo.getString("AvailableInte");
			String balanceCount = jo.getString("BalanceCount");
			String sweepCode = jo.getString("SweepCode");
			String monthInteCount = jo.getString("MonthInteCount");
			String monthMoneyCount = jo.getString("MonthMoneyCount");

			userDetailed = new UserDetailed(openid, availableInte, balanceCount,
					sweepCode, monthInteCount, monthMoneyCount);
		} catch (Exception e) {
			LogUtil.showLog(null,"Parser", Log.ERROR, e.toString());
		}

		return userDetailed;
	}

	/**
	 * Product ids are read from the lower-case key id, unlike the Id key used by the news and
	 * income parsers. An empty array or a missing key gives null.
	 */
	public static ArrayList<Product> ParserProducts(String jsonData) {
		ArrayList<Product> list = null;
		JSONArray ja;
		try {
			ja = new JSONArray(jsonData);
			int count = ja.length();
			if (ja != null && count > 0) {
				list = new ArrayList<Product>();
				for (int i = 0; i < count; i++) {
					String id = ja.getJSONObject(i).getString("id");
					String name = ja.getJSONObject(i).getString("Name");
					String productImgName = ja.getJSONObject(i).getString(
							"ProductImgName");
					String shortDescription = ja.getJSONObject(i).getString(
							"ShortDescription");
					String fullDescription = ja.getJSONObject(i).getString(
							"FullDescription");
					String prtCount = ja.getJSONObject(i).getString("PrtCount");
					String maxGet = ja.getJSONObject(i).getString("MaxGet");
					String shopPrice = ja.getJSONObject(i).getString(
							"ShopPrice");

					list.add(new Product(id, name, productImgName,
							shortDescription, fullDescription, prtCount,
							maxGet, shopPrice));
				}
			}
		} catch (Exception e) {
			LogUtil.showLog(null,"Parser", Log.ERROR, e.toString());
		}

		return list;
	}

	/**
	 * type picks the name key: "province" reads ProvinceName, "city" reads CityName, and any other
	 * value, including null, reads DistrictName. For example, type "district" with
	 * [{"Id":3,"DistrictName":"X"}] yields one Address(3, "X"). Ids are read with getInt rather
	 * than getString.
	 */
	public static ArrayList<Address> parserAddress(String jsonData, String type) {
		JSONArray ja;
		try {
			ja = new JSONArray(jsonData);
			int count = ja.length();
			if (ja != null && count > 0) {
				ArrayList<Address> list = new ArrayList<Address>();

				if ("province".equals(type)) {
					for (int i = 0; i < count; i++) {
						int id = ja.getJSONObject(i).getInt("Id");
						String addressName = ja.getJSONObject(i).getString(
								"ProvinceName");

						list.add(new Address(id, addressName));
					}
				} else if ("city".equals(type)) {
					for (int i = 0; i < count; i++) {
						int id = ja.getJSONObject(i).getInt("Id");
						String addressName = ja.getJSONObject(i).getString(
								"CityName");

						list.add(new Address(id, addressName));
					}
				} else {
					for (int i = 0; i < count; i++) {
						int id = ja.getJSONObject(i).getInt("Id");
						String addressName = ja.getJSONObject(i).getString(
								"DistrictName");

						list.add(new Address(id, addressName));
					}
				}

				// Returns from inside the try. An empty array skips this block and falls through
				// to the null return below.
				return list;
			}
		} catch (JSONException e) {
			// Only JSONException is caught here, unlike the other parsers, so other runtime
			// exceptions propagate to the caller.
			LogUtil.showLog(null,"Parser", Log.ERROR, e.toString());
		}

		return null;
	}

}
