/*
 * Walks a collage template JSON under its "data" object and replays it as a sequence of LayoutSink
 * callbacks, keeping no state of its own. It first sends one LayoutOptions2 config, then anchors
 * from "public_lines", template items from "private_lines" and image layouts from the required
 * "rect" array. After those come stickers, three kinds of control and two kinds of binding. Each
 * entry's "position" array becomes an android Rect built as left, top, right, bottom. Any
 * JSONException is printed and ends the walk, so the sink keeps whatever calls it had already
 * received.
 */
package org.fenlavo.newpkg.collagelib.layout;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenlavo.newpkg.collagelib.LayoutOptions;
import org.fenlavo.newpkg.collagelib.LayoutOptions2;

public class CollageJsonParser {
	/**
	 * rootJSON must hold a "data" object; if it does not, the JSONException is caught before any
	 * sink call. Only JSONException is caught, so other runtime exceptions reach the caller.
	 */
	public void parse(JSONObject rootJSON, LayoutSink sink) {
		try {
			JSONObject json = rootJSON.getJSONObject("data");
			// Without "puzzle_extras" the sink still gets exactly one config, with animated set to
			// false and every other field at LayoutOptions2's own defaults.
			if (json.isNull("puzzle_extras")) {
				LayoutOptions2 extras = new LayoutOptions2();
				extras.setAnimated(false);
				sink.setConfig(extras);
			} else {
				JSONObject puzzleExtras = json.getJSONObject("puzzle_extras");
				// These defaults apply when a key is absent or JSON null: flags false, index 0,
				// scale 1.0f and both strings empty.
				boolean enabled = false;
				int imageId = 0;
				boolean rounded = false;
				boolean visible = false;
				boolean locked = false;
				boolean animated = false;
				boolean mirrored = false;
				float scale = 1.0f;
				String imageName = "";
				String imagePath = "";
				if (!puzzleExtras.isNull("blur_background")) {
					enabled = puzzleExtras.getBoolean("blur_background");
				}
				if (!puzzleExtras.isNull("blur_image_number")) {
					imageId = puzzleExtras.getInt("blur_image_number");
				}
				if (!puzzleExtras.isNull("circular")) {
					rounded = puzzleExtras.getBoolean("circular");
				}
				if (!puzzleExtras.isNull("isImageBackground")) {
					visible = puzzleExtras.getBoolean("isImageBackground");
				}

				if (!puzzleExtras.isNull("imageName")) {
					imageName = puzzleExtras.getString("imageName");
				}
				if (!puzzleExtras.isNull("shadowSelected")) {
					animated = puzzleExtras.getBoolean("shadowSelected");
				}
				if (!puzzleExtras.isNull("isMaskImage")) {
					locked = puzzleExtras.getBoolean("isMaskImage");
				}
				// "maskImagePath" is read only when the mask flag came out true, and then it is
				// required: getString throws if it is missing, which stops the whole parse.
				if (locked && !puzzleExtras.isNull("isMaskImage")) {
					imagePath = puzzleExtras.getString("maskImagePath");
				}
				if (!puzzleExtras.isNull("isoverlap")) {
					mirrored = puzzleExtras.getBoolean("isoverlap");
				}
				if (!puzzleExtras.isNull("scaleWH")) {
					scale = (float) puzzleExtras.getDouble("scaleWH");
				}
				LayoutOptions2 extras = new LayoutOptions2();
				extras.setEnabled(enabled).setIndex(imageId)
						.setRounded(rounded).setVisible(visible)
						.setLocked(locked).setAnimated(animated)
						.setMirrored(mirrored).setScale(scale);
				// The name and tag are applied only when their flags are true, so an "imageName"
				// given alongside a false "isImageBackground" is dropped.
				if (visible) {
					extras.setName(imageName);
				}
				if (locked) {
					extras.setTag(imagePath);
				}
				sink.setConfig(extras);
			}
			if (!json.isNull("public_lines")) {
				JSONArray lines = json.getJSONArray("public_lines");
				for (int i = 0; i < lines.length(); i++) {
					JSONObject line = lines.getJSONObject(i);
					String name = line.getString("name");
					JSONArray position = line.getJSONArray("position");
					// "position" may hold at most four integers. Shorter arrays leave the trailing
					// values at 0, so [10, 20] gives Rect(10, 20, 0, 0). A fifth value throws
					// ArrayIndexOutOfBoundsException, which the JSONException handler does not
					// catch.
					int[] vals = new int[4];
					for (int j = 0; j < position.length(); j++) {
						vals[j] = position.getInt(j);
					}
					Rect rect = new Rect(vals[0], vals[1], vals[2], vals[3]);
					boolean direction = false;
					// -1 marks a bound that was not given. Present bounds are read with getInt and
					// then widened to float.
					float min = -1;
					float max = -1;
					if (!line.isNull("border_from_y")) {
						direction = line.getBoolean("border_from_y");
					}
					if (!line.isNull("border_min")) {
						min = line.getInt("border_min");
					}
					if (!line.isNull("border_max")) {
						max = line.getInt("border_max");
					}

					sink.addAnchor(name, rect, direction, min, max);
				}
			}

			// Private lines carry only a name and a rect, with no border settings.
			if (!json.isNull("private_lines")) {
				JSONArray lines = json.getJSONArray("private_lines");
				for (int i = 0; i < lines.length(); i++) {
					JSONObject line = lines.getJSONObject(i);
					String name = line.getString("name");
					JSONArray position = line.getJSONArray("position");

					int[] vals = new int[4];
					for (int j = 0; j < position.length(); j++) {
						vals[j] = position.getInt(j);
					}
					Rect rect = new Rect(vals[0], vals[1], vals[2], vals[3]);
					sink.addTemplateItem(name, rect);
				}
			}

			// Unlike the other sections, "rect" is read without an isNull check, so a missing
			// array throws and skips stickers, controls and bindings.
			JSONArray rects = json.getJSONArray("rect");

			for (int i = 0; i < rects.length(); i++) {
				JSONObject rect = rects.getJSONObject(i);
				String name = rect.getString("name");
				JSONArray position = rect.getJSONArray("position");
				int[] vals = new int[4];
				for (int j = 0; j < position.length(); j++) {
					vals[j] = position.getInt(j);
				}
				Rect rc = new Rect(vals[0], vals[1], vals[2], vals[3]);
				boolean flipHorizontal = false;
				boolean flipVertical = false;
				// -1 stands for "image" being absent. When present, its value goes to
				// setLayoutType.
				int type = -1;
				boolean circular = false;
				String gravity = null;
				LayoutOptions options = new LayoutOptions();
				if (!rect.isNull("flip_horizontal")) {
					flipHorizontal = rect.getBoolean("flip_horizontal");
				}
				if (!rect.isNull("flip_vertical")) {
					flipVertical = rect.getBoolean("flip_vertical");
				}
				if (!rect.isNull("image")) {
					type = rect.getInt("image");
				}
				// "circularGravity" is consulted only when "circular" is present, even if that
				// flag is false; otherwise gravity stays null.
				if (!rect.isNull("circular")) {
					circular = rect.getBoolean("circular");
					if (!rect.isNull("circularGravity")) {
						gravity = rect.getString("circularGravity");
					}
				}

				boolean isMaskLayout = false;
				boolean isPathMaskLayout = false;
				String PathMaskType = null;
				String PathMaskData = null;
				if (!rect.isNull("isMaskLayout")) {
					isMaskLayout = rect.getBoolean("isMaskLayout");
				}

				if (!rect.isNull("PathMaskFlag")) {
					isPathMaskLayout = rect.getBoolean("PathMaskFlag");
				}

				if (!rect.isNull("PathMaskType")) {
					PathMaskType = rect.getString("PathMaskType");
				}

				if (!rect.isNull("PathMaskData")) {
					PathMaskData = rect.getString("PathMaskData");
				}

				// Both the flag and the path are needed. setHidden then always receives true, and
				// the path goes into the description.
				if (isMaskLayout && !rect.isNull("maskImagePath")) {
					options.setHidden(isMaskLayout).setDescription(
							rect.getString("maskImagePath"));
				}

				// With the path mask flag on, the mask type becomes the image URL and the mask
				// data the title; either may be null if its key is missing.
				if (isPathMaskLayout) {
					options.setPinned(true).setImageUrl(PathMaskType)
							.setTitle(PathMaskData);
				}

				// The icon URL is set only when "line_order" is present, so otherwise options
				// keeps whatever default LayoutOptions has.
				String iconUrl = null;
				if (!rect.isNull("line_order")) {
					iconUrl = rect.getString("line_order");
				}

				if (!rect.isNull("change_line")) {
					options.setJsonItems(rect.getJSONArray("change_line"));
				}

				if (!rect.isNull("positionType")) {
					options.setTag(rect.getString("positionType"));
				}

				if (null != iconUrl) {
					options.setIconUrl(iconUrl);
				}

				if (!rect.isNull("padding_orientation")) {
					options.setExtraItems(rect
							.getJSONArray("padding_orientation"));
				}

				// These five setters run for every rect, defaults included: horizontal flip to
				// checked, vertical flip to locked, "image" to layout type, circular to enabled
				// and gravity to subtitle.
				options.setChecked(flipHorizontal).setLocked(flipVertical)
						.setLayoutType(type).setEnabled(circular)
						.setSubtitle(gravity);

				sink.addLayout(name, rc, options);
			}

			if (!json.isNull("stickers")) {
				JSONArray stickers = json.getJSONArray("stickers");
				for (int i = 0; i < stickers.length(); i++) {
					JSONObject sticker = stickers.getJSONObject(i);
					String name = sticker.getString("name");
					JSONArray position = sticker.getJSONArray("position");
					int[] vals = new int[4];
					for (int j = 0; j < position.length(); j++) {
						vals[j] = position.getInt(j);
					}
					Rect rect = new Rect(vals[0], vals[1], vals[2], vals[3]);
					// "sticker_path" is required for each sticker; a missing one ends parsing.
					sink.addStickerLayout(name, rect,
							sticker.getString("sticker_path"));
				}
			}

			if (!json.isNull("horizontal_control")) {
				JSONArray controls = json.getJSONArray("horizontal_control");
				for (int i = 0; i < controls.length(); i++) {
					JSONObject control = controls.getJSONObject(i);
					String name = control.getString("name");
					JSONArray position = control.getJSONArray("position");
					int[] vals = new int[4];
					for (int j = 0; j < position.length(); j++) {
						vals[j] = position.getInt(j);
					}
					Rect rect = new Rect(vals[0], vals[1], vals[2], vals[3]);
					// Horizontal controls go to addPlainLayout, while vertical ones below go to
					// addTextLayout.
					sink.addPlainLayout(name, rect);
				}
			}

			if (!json.isNull("vertical_control")) {
				JSONArray controls = json.getJSONArray("vertical_control");
				for (int i = 0; i < controls.length(); i++) {
					JSONObject control = controls.getJSONObject(i);
					String name = control.getString("name");
					JSONArray position = control.getJSONArray("position");
					int[] vals = new int[4];
					for (int j = 0; j < position.length(); j++) {
						vals[j] = position.getInt(j);
					}
					Rect rect = new Rect(vals[0], vals[1], vals[2], vals[3]);
					sink.addTextLayout(name, rect);
				}
			}

			if (!json.isNull("tilt_control")) {
				JSONArray controls = json.getJSONArray("tilt_control");
				for (int i = 0; i < controls.length(); i++) {
					JSONObject control = controls.getJSONObject(i);
					String name = control.getString("name");
					JSONArray position = control.getJSONArray("position");
					int[] vals = new int[4];
					for (int j = 0; j < position.length(); j++) {
						vals[j] = position.getInt(j);
					}
					// Tilt controls also require "line_name", which is passed through as the third
					// argument to addItemLayout.
					String lineName = control.getString("line_name");
					Rect rect = new Rect(vals[0], vals[1], vals[2], vals[3]);
					sink.addItemLayout(name, rect, lineName);
				}
			}

			// Bindings refer to other entries only by name strings. They arrive after every
			// layout, sticker and control call, so the sink has already seen those names.
			if (!json.isNull("horizontal_binding")) {
				JSONArray groups = json.getJSONArray("horizontal_binding");
				for (int i = 0; i < groups.length(); i++) {
					JSONObject group = groups.getJSONObject(i);
					String name = group.getString("name");
					List<String> top = new ArrayList<String>();
					JSONArray toprect = group.getJSONArray("top_rect");
					for (int j = 0; j < toprect.length(); j++) {
						top.add(toprect.getString(j));
					}
					List<String> bottom = new ArrayList<String>();
					JSONArray bottomrect = group.getJSONArray("bottom_rect");
					for (int j = 0; j < bottomrect.length(); j++) {
						bottom.add(bottomrect.getString(j));
					}
					// Horizontal bindings pass top then bottom name lists to linkChildNodes;
					// vertical bindings below pass left then right lists to linkNodes.
					sink.linkChildNodes(name, top, bottom);
				}
			}

			if (!json.isNull("vertical_binding")) {
				JSONArray controls = json.getJSONArray("vertical_binding");
				for (int i = 0; i < controls.length(); i++) {
					JSONObject control = controls.getJSONObject(i);
					String name = control.getString("name");

					List<String> left = new ArrayList<String>();
					JSONArray leftrect = control.getJSONArray("left_rect");
					for (int j = 0; j < leftrect.length(); j++) {
						left.add(leftrect.getString(j));
					}
					List<String> right = new ArrayList<String>();
					JSONArray rightrect = control.getJSONArray("right_rect");
					for (int j = 0; j < rightrect.length(); j++) {
						right.add(rightrect.getString(j));
					}
					sink.linkNodes(name, left, right);
				}
			}
		} catch (JSONException e) {
			// The caller gets no error signal, and partial results already sent to the sink are
			// not undone.
			e.printStackTrace();
		}
	}
}
