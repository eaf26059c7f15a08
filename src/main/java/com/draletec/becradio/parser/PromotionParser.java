/*
 * Parses promotion data: a paged list of promotion items, each with small, medium and large image
 * URLs, and a single highlighted promotion. parser and parserHilight both use parserImage, and
 * parser hands its items array to parserItem. Every method catches JSONException, prints it and
 * returns null or a partial list instead of throwing.
 */
package com.draletec.becradio.parser;

import com.draletec.becradio.model.PageInfo;
import com.draletec.becradio.model.Promotion;
import com.draletec.becradio.model.PromotionImages;
import com.draletec.becradio.model.PromotionItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionParser {
	public static Promotion parser(JSONObject jsonObject) {
		Promotion promotion = null;

		try {
			JSONObject objBanner = jsonObject.getJSONObject("promotion");
			PageInfo pageInfo = VideoParser.parserPageInfo(objBanner
					.getJSONObject("pageInformation"));

			int first = objBanner.getInt("first");
			int last = objBanner.getInt("last");
			int totalNumberOfPage = objBanner.getInt("totalNumberOfPages");
			// Unlike LDRHistoryParser, the entity total is read as an int.
			int totalNumberOfEntity = objBanner.getInt("totalNumberOfEntities");

			ArrayList<PromotionItem> arrItems = parserItem(objBanner
					.getJSONArray("items"));

			// The sixth argument is passed as null; only the items, counters and page information
			// come from the response.
			promotion = new Promotion(pageInfo, first, last,
					totalNumberOfPage, totalNumberOfEntity, null, arrItems);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return promotion;
	}

	public static ArrayList<PromotionItem> parserItem(JSONArray jsonArray) {
		ArrayList<PromotionItem> arrayItems = new ArrayList<PromotionItem>();

		try {
			// One try covers the loop, so the first entry missing a key ends parsing and the items
			// before it are returned.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				String id = item.getString("id");
				String title = item.getString("title");
				String desc = item.getString("description");
				// A bad image object gives a null PromotionImages inside an otherwise valid item.
				PromotionImages images = parserImage(item.getJSONObject("image"));

				String landingPage = item.getString("landingPage");

				arrayItems.add(new PromotionItem(id, title, desc, images,
						landingPage));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayItems;
	}

	public static PromotionImages parserImage(JSONObject jsonObject) {
		PromotionImages images = null;
		try {
			String s = jsonObject.getString("s");
			String m = jsonObject.getString("m");
			String l = jsonObject.getString("l");

			images = new PromotionImages(s, m, l);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return images;
	}

	public static PromotionItem parserHilight(JSONObject jsonObject) {
		PromotionItem item = null;
		try {
			JSONObject objHightlight = jsonObject
					.getJSONObject("highlightPromotion");
			// newPromotion defaults to 0 when absent or JSON null; a present value must read as an
			// int, or the whole highlight becomes null.
			int newPromotion = 0;
			if (!objHightlight.isNull("newPromotion")) {
				newPromotion = objHightlight.getInt("newPromotion");
			}

			String id = objHightlight.getString("id");
			String title = objHightlight.getString("title");
			String desc = objHightlight.getString("description");
			PromotionImages images = parserImage(objHightlight
					.getJSONObject("image"));
			String landingPage = objHightlight.getString("landingPage");

			// This constructor takes newPromotion first, while the list items use the one without
			// it.
			item = new PromotionItem(newPromotion, id, title, desc, images,
					landingPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}
}
