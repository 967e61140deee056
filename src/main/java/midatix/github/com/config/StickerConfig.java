/*
 * Holds the display settings and value of one sticker option. The current value starts equal to
 * the default and can be changed later, while the default keeps its value from construction.
 */
package midatix.github.com.config;

public class StickerConfig {

    private int index;//下标

    private boolean visible;

    private int iconRes;

    private String label;

    private int count;

    private int defaultValue;

    private int size;

    private int currentValue;

    /**
     * The index comes last among the parameters even though it is the first field. The current
     * value is set from defaultValue, so a new config always starts at its default.
     */
    public StickerConfig(boolean visible, int iconRes, String label, int count, int defaultValue, int size, int index) {
        this.visible = visible;
        this.iconRes = iconRes;
        this.label = label;
        this.count = count;
        this.defaultValue = defaultValue;
        this.size = size;
        this.currentValue = defaultValue;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    /**
     * Any int is accepted with no range check; the stored default is left unchanged, so
     * getDefaultValue still returns the value from construction.
     */
    public void setCurrentValue(int currentValue) {
        this.currentValue = currentValue;
    }

    public int getCurrentValue() {
        return currentValue;
    }
}
