package pic.blur.childcollage.activity.adapter;

import java.io.Serializable;

/**
 * One pack banner on the home list and the banner screen: the pack it shows (icon = the pack's
 * name, group "sticker" or a brush group), where its banner image is served (online) and saved
 * (save, under external storage), and its title, colour and paid flag.
 */
public class BannerItem implements Serializable {

	private String name;
	private String icon;
	private String group;
	private boolean buy;
	private String online;
	private String save;
	private String link;
	private String color;

	/**
	 * Serializable, so an item can be put in an Intent or Bundle extra. Every field is set once
	 * here, and no setter changes it afterwards.
	 */
	public BannerItem(String name, String icon, String group, boolean buy, String online, String save, String link, String color) {
		this.name = name;
		this.icon = icon;
		this.group = group;
		this.buy = buy;
		this.online = online;
		this.save = save;
		this.link = link;
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getGroup() {
		return group;
	}

	public boolean isBuy() {
		return buy;
	}

	public String getOnline() {
		return online;
	}

	public String getSave() {
		return save;
	}

	public String getLink() {
		return link;
	}

	public String getColor() {
		return color;
	}
}
