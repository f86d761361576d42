/*
 * Mutable view model for one cover-flow entry: image URL, name, selected flag and red-packet code,
 * filled through setters and read by CarFancyCoverFlowAdapter.
 */
package welrevex.android.tesla.ui.adapter;

/**
 * @description:网点车辆轮播中的一项（车辆图片、车型名称、红包）
 */
public class CarFancyCoverFlowItem {

    private String imageUrl;
    private String name;
    private boolean selected;
    /**
     * The adapter compares this with 2 to show the badge; the default 0 hides it.
     */
    private int redPacket;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getRedPacket() {
        return redPacket;
    }

    public void setRedPacket(int redPacket) {
        this.redPacket = redPacket;
    }
}
