/*
 * Serializable model for one settings entry: an id, an image resource value, a label given as a
 * string or an int item name, and a boolean status. Constructors cover each label form with or
 * without an image resource; those without one leave it at 0. release zeros the image resource and
 * clears status, leaving id and labels untouched. toString reports id, image resource, item name
 * and status but not the string label.
 */
package pic.blur.collage.setting;

import java.io.Serializable;

public class SettingBean implements Serializable{
    private int id;
    private int ImageResource;
    /**
     * Int label used by the item-name constructors; the string constructors leave it 0 and set
     * showText instead.
     */
    private int ItemName;
    private boolean status;
    private String showText;

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public void release(){
        ImageResource = 0;
        status = false;
    }

    public SettingBean(int id, String showText, int imageResource, boolean status){
        this.id = id;
        ImageResource = imageResource;
        this.showText = showText;
        this.status = status;
    }

    public SettingBean(int id, String showText, boolean status) {
        this.id = id;
        this.showText = showText;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public SettingBean(int id, int itemName, int imageResource, boolean status){
       this.id = id;
       ImageResource = imageResource;
       ItemName = itemName;
       this.status = status;
    }

    public SettingBean(int id, int itemName, boolean status) {
        this.id = id;
        ItemName = itemName;
        this.status = status;
    }

    public int getImageResource() {
        return ImageResource;
    }

    public void setImageResource(int imageResource) {
        ImageResource = imageResource;
    }

    public int getItemName() {
        return ItemName;
    }

    public void setItemName(int itemName) {
        ItemName = itemName;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }


    @Override
    public String toString() {
        return "SettingBean{" +
                "id=" + id +
                ", ImageResource=" + ImageResource +
                ", ItemName='" + ItemName + '\'' +
                ", status=" + status +
                '}';
    }
}
