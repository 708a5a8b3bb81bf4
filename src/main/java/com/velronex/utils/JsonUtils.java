/*
 * Fetches text from a server over HTTP and turns JSON replies into lists of display beans for the
 * app's goods, brand, advertising, cart and order screens. connServerForResult returns the raw
 * body, which callers then hand to one of the parse methods as the result string. Every parse
 * method starts at the top-level "data" object, walks a fixed or caller-named path to an array or
 * object, and reads each field with getString, so one missing key ends the parse. JSONException is
 * caught and printed, and entries added before the failure stay in the list. Most parse methods
 * append to a list the caller owns; three return a new list.
 */
package com.velronex.utils;

import android.util.Log;

import com.velronex.adapters.ImageAndText;
import com.velronex.adapters.LinkUrlAndadcode;
import com.velronex.bean.BrandURLandBrandIDInfo;
import com.velronex.bean.Commodity;
import com.velronex.bean.CommodityAppInfo;
import com.velronex.bean.GoodsExtern;
import com.velronex.bean.OrderList;
import com.velronex.bean.SelectMenuNameandBrandID;
import com.velronex.bean.ShopCat;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so calls share no state; each parse works only on the
 * result string and list passed to it.
 */
public class JsonUtils {

	/**
	 * Blocking GET that returns the response body only for HTTP 200. Network errors are printed,
	 * not thrown, and "" is returned instead.
	 */
	public static String connServerForResult(String url) {
		// Starting at "" means every failure path returns "". Passing "" to a parse method makes
		// the JSONObject constructor throw JSONException, which that method catches, leaving its
		// list unchanged.
		String result = "";

		HttpGet httpRequest = new HttpGet(url);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// Any non-200 status leaves result "".
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// EntityUtils.toString decodes with the charset named in the Content-Type header,
				// falling back to ISO-8859-1 when none is given, which affects the Chinese text
				// and currency signs parsed later.
				result = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Fills goodsList from the goods array. The list's current size picks the JSON shape: an
	 * empty list reads data.<data>.<data_list>, while a non-empty list reads data.<data_list>
	 * directly, without the <data> level.
	 */
	public static void personJSON(List<ImageAndText> goodsList, String result, String data, String data_list) {
		try {
			// A caller that loads pages into the same list gets the nested shape on the first call
			// and the flat shape afterwards. If the first call fails before adding anything, the
			// list stays empty, so the next call again expects the nested shape.
			if (goodsList.size() == 0) {
				JSONObject jsonobject = new JSONObject(result);
				JSONObject root = jsonobject.getJSONObject("data");
				JSONObject data_ClassFy = root.getJSONObject(data);
				JSONArray mJSONArray = data_ClassFy.getJSONArray(data_list);
				for (int i = 0; i < mJSONArray.length(); i++) {
					// opt(i) is used only to fetch the element, which is cast to JSONObject; i
					// never leaves the array's range.
					JSONObject jo = (JSONObject) mJSONArray.opt(i);
					String imageUrl = jo.getString("goods_img");
					String name = jo.getString("name");
					String price = jo.getString("shop_price");
					// Strips the full-width yen sign the server may include, e.g. "￥35.00" becomes
					// "35.00", and the label added below then reads "最低价：¥35.00" with a half-width
					// sign.
					price = price.replaceAll("￥", "");
					String commodity_id = jo.getString("goods_id");
					String num = jo.getString("child_number");
					// The constructor takes the image URL first and the child count last; the
					// formatted price label, not the bare number, is stored.
					goodsList.add(new ImageAndText(imageUrl, name, "最低价：¥" + price, commodity_id, num));
				}
			} else {
				JSONObject jsonobject = new JSONObject(result);
				JSONObject data_ClassFy = jsonobject.getJSONObject("data");

				// Same fields and label format as the branch above; only the path to the array
				// differs.
				JSONArray mJSONArray = data_ClassFy.getJSONArray(data_list);
				for (int i = 0; i < mJSONArray.length(); i++) {
					JSONObject jo = (JSONObject) mJSONArray.opt(i);
					String imageUrl = jo.getString("goods_img");
					String name = jo.getString("name");
					String price = jo.getString("shop_price");
					price = price.replaceAll("￥", "");
					String commodity_id = jo.getString("goods_id");
					String num = jo.getString("child_number");

					goodsList.add(new ImageAndText(imageUrl, name, "最低价：¥" + price, commodity_id, num));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Appends one LinkUrlAndadcode per element of the array named by data, which sits directly
	 * under "data" with no extra object level, pairing each ad_link with its ad_code.
	 */
	public static void personJSONAdvertising(List<LinkUrlAndadcode> gridViewcommoditylinkurl, String result,
			String data) {
		try {
			JSONObject jsonobject = new JSONObject(result);
			JSONObject root = jsonobject.getJSONObject("data");
			JSONArray mJSONArray = root.getJSONArray(data);
			for (int i = 0; i < mJSONArray.length(); i++) {
				JSONObject jo = (JSONObject) mJSONArray.opt(i);
				String linkURL = jo.getString("ad_link");
				String adcode = jo.getString("ad_code");
				gridViewcommoditylinkurl.add(new LinkUrlAndadcode(linkURL, adcode));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns a new list of data.adFoucsArray[].ad_code.
	 */
	public static List<String> personJSONtop_Advertisement(String result) {
		// A new list is built on every call and returned even when parsing fails, in which case it
		// holds only the entries read before the error.
		List<String> top_Advertisement = new ArrayList<String>();
		try {
			JSONObject jsonobject = new JSONObject(result);
			JSONObject root = jsonobject.getJSONObject("data");
			JSONArray mJSONArray = root.getJSONArray("adFoucsArray");
			for (int i = 0; i < mJSONArray.length(); i++) {
				JSONObject jo = (JSONObject) mJSONArray.opt(i);
				String adcode = jo.getString("ad_code");
				top_Advertisement.add(adcode);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return top_Advertisement;

	}

	/**
	 * Uses a fixed path, data.cat1Data.goods_list, and keeps only each entry's goods_id, in array
	 * order.
	 */
	public static List<String> personJSONgoods_id(String result) {
		List<String> goods_id_list = new ArrayList<String>();
		try {
			JSONObject jsonobject = new JSONObject(result);
			JSONObject root = jsonobject.getJSONObject("data");

			JSONObject root2 = root.getJSONObject("cat1Data");
			JSONArray mJSONArray = root2.getJSONArray("goods_list");
			for (int i = 0; i < mJSONArray.length(); i++) {
				JSONObject jo = (JSONObject) mJSONArray.opt(i);
				String goods_id = jo.getString("goods_id");
				goods_id_list.add(goods_id);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return goods_id_list;

	}

	/**
	 * Turns each suppliers_list entry into one CommodityAppInfo whose fields are ready-made
	 * display strings rather than raw values.
	 */
	public static List<CommodityAppInfo> personJSONcommodityAppInfo(String result) {
		List<CommodityAppInfo> commodityAppInfo_list = new ArrayList<CommodityAppInfo>();
		try {
			JSONObject jsonobject = new JSONObject(result);
			JSONObject root = jsonobject.getJSONObject("data");
			JSONArray suppliers_list = root.getJSONArray("suppliers_list");

			for (int i = 0; i < suppliers_list.length(); i++) {
				JSONObject jo = (JSONObject) suppliers_list.opt(i);
				String goods_id = jo.getString("goods_id");
				// Counts are wrapped in fixed text, e.g. sales_number "12" gives "已出货12件".
				String goods_sell = "已出货" + jo.getString("sales_number") + "件";
				String goods_imageURL = jo.getString("goods_img");
				String goods_Stock = "库存" + jo.getString("goods_number") + "件";
				String city_start = jo.getString("province_name");
				String city_end = jo.getString("city_name");
				String id_code = jo.getString("ID_code");
				String shipping_time = jo.getString("shipping_time");
				String shipping_fee = "配送费约" + jo.getString("goods_shipping_fee") + "元/桶";
				String goods_package = "包装：" + jo.getString("goods_packing");
				String goods_provenance = "产地：" + jo.getString("goods_source");
				String goods_baseBuy = jo.getString("goods_start_count");
				// The test is an exact string match, so "0" shows a start quantity of 1, "5" gives
				// "起批量5件", and forms such as "00" fall to the else branch and are shown as given.
				if (goods_baseBuy.equals("0")) {
					goods_baseBuy = "起批量1件";
				} else {
					goods_baseBuy = "起批量" + goods_baseBuy + "件";
				}
				String city_send = "";
				String no_shop_city = "";
				// A suppliers_id of "0" selects the same-city free delivery text; any other id
				// selects the unsupported-region text built from city_name.
				String seller_id = jo.getString("suppliers_id");
				// Only one of city_send and no_shop_city is filled; the other stays "". Note the
				// constructor takes no_shop_city before city_send, so the argument order matters.
				if (seller_id.equals("0")) {
					city_send = "同城免费配送";
				} else {
					// Reads city_name again, the same value already stored in city_end, now inside
					// the label.
					no_shop_city = "不支持购买地区：" + jo.getString("city_name");
				}
				String goods_price = jo.getString("shop_price");
				goods_price = goods_price.replaceAll("￥", "");
				String goods_immediatepurchase = jo.getString("goods_purchase");
				// "0" is shown as no purchase limit; any other value, e.g. "3", becomes "限购3件".
				if (goods_immediatepurchase.equals("0")) {
					goods_immediatepurchase = "不限购";
				} else {
					goods_immediatepurchase = "限购" + goods_immediatepurchase + "件";
				}
				// Argument order must follow the constructor, which takes no_shop_city, then
				// goods_price, then city_send, unlike the order the fields are read above.
				commodityAppInfo_list.add(new CommodityAppInfo(goods_id, goods_sell, goods_imageURL, goods_Stock,
						city_start, city_end, id_code, shipping_time, shipping_fee, goods_package,
						goods_provenance, goods_baseBuy, no_shop_city, goods_price, city_send,
						goods_immediatepurchase));

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return commodityAppInfo_list;

	}


	/**
	 * Always reads the nested path data.<data>.<data_list>, whatever the list already holds,
	 * adding one logo URL and brand id pair per entry.
	 */
	public static void personJSONbrand(List<BrandURLandBrandIDInfo> brand_list, String result, String data,
			String data_list) {
		try {

			JSONObject jsonobject = new JSONObject(result);
			JSONObject root = jsonobject.getJSONObject("data");

			JSONObject data_ClassFy = root.getJSONObject(data);

			JSONArray mJSONArray = data_ClassFy.getJSONArray(data_list);
			for (int i = 0; i < mJSONArray.length(); i++) {
				JSONObject jo = (JSONObject) mJSONArray.opt(i);
				String brandURL = jo.getString("brand_logo");
				String brandID = jo.getString("brand_id");

				brand_list.add(new BrandURLandBrandIDInfo(brandURL, brandID));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the same fields and builds the same price label as personJSON, but always through the
	 * nested data.<data>.<data_list> path, regardless of the list's size.
	 */
	public static void personJSONbrandSearch(List<ImageAndText> goodsList, String result, String data,
			String data_list) {
		try {
			JSONObject jsonobject = new JSONObject(result);
			JSONObject root = jsonobject.getJSONObject("data");
			JSONObject data_ClassFy = root.getJSONObject(data);
			JSONArray mJSONArray = data_ClassFy.getJSONArray(data_list);
			for (int i = 0; i < mJSONArray.length(); i++) {
				JSONObject jo = (JSONObject) mJSONArray.opt(i);
				String imageUrl = jo.getString("goods_img");
				String name = jo.getString("name");

				String price = jo.getString("shop_price");
				price = price.replaceAll("￥", "");
				String commodity_id = jo.getString("goods_id");
				String num = jo.getString("child_number");
				goodsList.add(new ImageAndText(imageUrl, name, "最低价：¥" + price, commodity_id, num));

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the array named by data straight under "data" and appends one brand name and id pair
	 * per entry, in array order.
	 */
	public static void personJSONSelectMenu(List<SelectMenuNameandBrandID> selectMenu, String result, String data) {
		try {
			JSONObject jsonobject = new JSONObject(result);
			JSONObject root = jsonobject.getJSONObject("data");
			JSONArray mJSONArray = root.getJSONArray(data);
			for (int i = 0; i < mJSONArray.length(); i++) {
				JSONObject jo = (JSONObject) mJSONArray.opt(i);
				String brand_name = jo.getString("brand_name");
				String brand_id = jo.getString("brand_id");
				selectMenu.add(new SelectMenuNameandBrandID(brand_name, brand_id));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads one product from data.goods_info and fills three caller lists in a set order: exactly
	 * one Commodity, then its picture URLs, then one GoodsExtern per spec value. A JSONException
	 * at any step leaves the earlier lists filled and the later ones untouched.
	 */
	public static void personJSONcommodity(List<Commodity> commodity_list, List<String> commodity_imageURL_list,
			List<GoodsExtern> goodsExtern_list, String result) {
		try {
			JSONObject jsonobject = new JSONObject(result);
			JSONObject root = jsonobject.getJSONObject("data");
			JSONObject root1 = root.getJSONObject("goods_info");
			String goods_id = root1.getString("goods_id");
			String goods_price = root1.getString("shop_price");
			String goods_name = root1.getString("goods_name");
			String goods_stock = root1.getString("goods_number");
			String goods_baseBuy = root1.getString("goods_start_count");
			String goods_ImageURL = root1.getString("goods_thumb");
			String seller_id = root1.getString("suppliers_id");

			// "0" gives an empty label so nothing is shown; any other value re-reads
			// goods_start_count and prefixes it, e.g. "10" gives "起批量：10".
			if (goods_baseBuy.equals("0")) {
				goods_baseBuy = "";
			} else {
				goods_baseBuy = "起批量：" + root1.getString("goods_start_count");
			}
			String single_number = root1.getString("single_number");
			// Logs the single_number value at error level on every call.
			Log.e("ACE", "single_number===" + single_number);
			String goods_brief = root1.getString("goods_brief");
			String positive_Evaluation = root1.getString("comments_number");
			// The comment count gets fixed text appended, e.g. "8" becomes "8人评价100%好评>"; the
			// percentage is not computed from data.
			positive_Evaluation = positive_Evaluation + "人评价100%好评>";
			String concern = root1.getString("is_collection");
			String urlGoods = root1.getString("goods_suppliers_domain");

			commodity_list.add(new Commodity(goods_ImageURL, goods_id, goods_price, goods_name, goods_stock,
					goods_baseBuy, single_number, goods_brief, positive_Evaluation, seller_id, concern,
					urlGoods));

			// Read after the Commodity is added, so a missing goods_pics key still leaves that
			// Commodity in commodity_list with no images.
			JSONArray goods_pics = root1.getJSONArray("goods_pics");

			for (int i = 0; i < goods_pics.length(); i++) {
				JSONObject joImage_url = (JSONObject) goods_pics.get(i);
				String imageURL = joImage_url.getString("img_url");
				commodity_imageURL_list.add(imageURL);
			}

			// A missing goods_extern, spe or values key stops here, after the Commodity and image
			// URLs have already been added.
			JSONObject root2 = root.getJSONObject("goods_extern");
			JSONObject root3 = root2.getJSONObject("spe");
			JSONArray values = root3.getJSONArray("values");
			for (int i = 0; i < values.length(); i++) {
				JSONObject joGoodsExtern = (JSONObject) values.get(i);
				String label = joGoodsExtern.getString("label");
				String spec_price = joGoodsExtern.getString("price");
				String format_price = joGoodsExtern.getString("format_price");
				String repertory = joGoodsExtern.getString("attr_stock");
				String id = joGoodsExtern.getString("id");
				// Strips ".00", e.g. "120.00" becomes "120". This re-runs on every iteration, but
				// after the first pass it is a no-op.
				goods_price = goods_price.replace(".00", "");
				// The spec's price is a surcharge added to the base price, e.g. base "120.00" plus
				// "15" gives "135.00", and "12.50" plus "2.5" gives "15.00".
				String mPrice = new BigDecimal(goods_price).add(new BigDecimal(spec_price)).setScale(2) + "";
				// GoodsExtern receives the summed price mPrice, not the raw spec price, while
				// format_price is passed on unchanged from the reply.
				goodsExtern_list.add(new GoodsExtern(label, mPrice, format_price, repertory, id));

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Appends one ShopCat per entry of data.cart_list. The constructor takes the image URL and
	 * name before the price and goods id, so argument order differs from the order the fields are
	 * read.
	 */
	public static void personJSONShopCat(List<ShopCat> ShopCat_list, String result) {
		try {
			JSONObject jsonobject = new JSONObject(result);
			JSONObject root = jsonobject.getJSONObject("data");
			JSONArray cart_list = root.getJSONArray("cart_list");
			for (int i = 0; i < cart_list.length(); i++) {
				JSONObject jo = (JSONObject) cart_list.opt(i);
				String goodsId = jo.getString("goods_id");
				String imageUrl_goods = jo.getString("goods_thumb");
				String goods_name = jo.getString("goods_name");
				String goods_price = jo.getString("goods_price");
				String usr_buy_number = jo.getString("goods_number");
				String goods_attrId = jo.getString("goods_attr_id");
				String goods_supplierId = jo.getString("goods_supliers_id");
				String goods_urlShop = jo.getString("goods_supliers_domain");
				ShopCat_list.add(new ShopCat(imageUrl_goods, goods_name, goods_price, goodsId, goods_attrId,
						usr_buy_number, goods_supplierId, goods_urlShop));

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Appends one OrderList per entry of data.order_list, keeping every field as the raw string
	 * from the reply; a missing key in any entry stops the loop, keeping the orders already added.
	 */
	public static void personJSONOrderList(List<OrderList> orderLists, String result) {
		try {
			JSONObject jsonobject = new JSONObject(result);
			JSONObject root = jsonobject.getJSONObject("data");
			JSONArray order_list = root.getJSONArray("order_list");
			for (int i = 0; i < order_list.length(); i++) {
				JSONObject jo = (JSONObject) order_list.opt(i);
				String order_id = jo.getString("order_id");
				String order_sn = jo.getString("order_sn");
				String user_id = jo.getString("user_id");
				String order_status = jo.getString("order_status");
				String goods_amount = jo.getString("goods_amount");
				String shipping_status = jo.getString("shipping_status");
				String pay_status = jo.getString("pay_status");
				String bonus = jo.getString("bonus");
				String order_amount = jo.getString("order_amount");
				String refund_status = jo.getString("refund_status");
				String pay_id = jo.getString("pay_id");
				String consignee = jo.getString("consignee");
				String country = jo.getString("consignee");
				String province = jo.getString("province");
				String city = jo.getString("city");
				String district = jo.getString("district");
				String address = jo.getString("address");
				String tel = jo.getString("tel");
				String mobile = jo.getString("mobile");
				String station_id = jo.getString("station_id");
				String pay_name = jo.getString("pay_name");
				String add_time = jo.getString("add_time");
				String goods_thumb = jo.getString("goods_thumb");

				// The 23 arguments must match the constructor's order exactly, since all are
				// Strings and a swap would not be caught at compile time.
				orderLists.add(new OrderList(order_id, order_sn, user_id, order_status, goods_amount, shipping_status,
						pay_status, bonus, order_amount, refund_status, pay_id, consignee, country, province, city,
						district, address, tel, mobile, station_id, pay_name, add_time, goods_thumb));

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
